/*
 * Drives a tabbed product list in chat. loadTabs builds the tabs, adding the sale tab only for
 * artist-authed users, selects the first one, and creates one pager. The pager's source reads the
 * selected tab each time a new source is built. When page 1 loads, the payload's counts fill the
 * tab values, and tabs whose count is null or "0" are dropped. hasProducts shows whether any tabs
 * remain, and the selection resets when the set of tab ids changes.
 */
package im.chat.ui

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.layout.Tab as HomeTab
import app.paging.PagingConfigs.createConfig as pagingConfig
import app.product.model.ProductItemState
import app.repository2.LoginManager
import com.netease.huajia.im_chat.net.IMSenderProductsPayload
import kotlinx.coroutines.flow.Flow

class ProductListViewModel: ViewModel() {

    /**
     * Stays null until loadTabs runs, and each call to loadTabs replaces it with a new pager.
     */
    private var productsFlow: Flow<PagingData<ProductItemState>>? = null
    val products: Flow<PagingData<ProductItemState>>? get() = productsFlow

    val loading = mutableStateOf(true)

    val hasProducts = mutableStateOf(false)

    val tabs = mutableStateOf<List<HomeTab>>(listOf())

    val selectedTab = mutableStateOf<HomeTab?>(null)

    private fun hasSaleAccess(): Boolean {
        // A null session or user counts as no access.
        return LoginManager.session?.user?.isArtistAuthed == true
    }

    private fun afterSenderProductsLoaded(payload: IMSenderProductsPayload?) {
        if (payload == null) {
            return
        }
        val updatedTabs = tabs.value.map { tab ->
            val productTab = ProductTab.values().find { it.id == tab.id }!!
            val value = when (productTab) {
                // Without access the sale tab gets a null value, so the filter below removes it.
                ProductTab.MY_SALE -> if (hasSaleAccess()) {
                    payload.saleProductCount
                } else {
                    null
                }
                ProductTab.MY_FOLLOWED -> payload.followedProductCount
                ProductTab.MY_BROWSER -> payload.browsedProductCount
            }
            tab.copy(value = value)
        }.filter { it.value != null && it.value != "0" }
        hasProducts.value = updatedTabs.isNotEmpty()
        var tabLabelUpdated = false
        // The id lists are compared so that a change in counts alone keeps the current selection.
        // In the example above, ids go from 1,2,3 to 2,3, and MY_FOLLOWED becomes selected.
        if (tabs.value.map { it.id } != updatedTabs.map { it.id }) {
            tabLabelUpdated = true
        }
        tabs.value = updatedTabs
        // If every tab was filtered out, selectedTab keeps its previous value.
        if (tabLabelUpdated && updatedTabs.isNotEmpty()) {
            selectedTab.value = updatedTabs[0]
        }
    }

    fun loadTabs(context: Context) {
        val mySale = if (hasSaleAccess()) {
            HomeTab(id = ProductTab.MY_SALE.id, name = context.getString(ProductTab.MY_SALE.showNameResId))
        } else {
            null
        }
        val myFollowed = HomeTab(id = ProductTab.MY_FOLLOWED.id, name = context.getString(ProductTab.MY_FOLLOWED.showNameResId))
        val myBrowser = HomeTab(id = ProductTab.MY_BROWSER.id, name = context.getString(ProductTab.MY_BROWSER.showNameResId))
        tabs.value = listOfNotNull(mySale, myFollowed, myBrowser)
        // The list is never empty here, because the followed and browsed tabs are always added.
        selectedTab.value = tabs.value[0]
        // The factory reads selectedTab when Paging builds a new source, such as on refresh, so a
        // tab switch takes effect only then.
        productsFlow = Pager(config = pagingConfig(6)) {
            // This !! holds because selectedTab is set just above, before any source is created.
            val checkedSelectedTab = selectedTab.value!!
            SenderProductsResource(
                tab = ProductTab.values().find { it.id == checkedSelectedTab.id }!!,
                hasSaleAccess(),
                true,
                true,
            ) { page, payload ->
                if (page == 1) {
                    afterSenderProductsLoaded(payload)
                }
            }
        }.flow.cachedIn(viewModelScope)
    }
}
