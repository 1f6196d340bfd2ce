/*
 * Holds the tab list, the selected tab and the per-tab state holders for a product home screen.
 * Tabs are built once when the view model is constructed. The current tab lives in LiveData.
 * Tab-switch requests travel as events through a small shared flow that keeps no replay.
 */
package app.telrivio

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.layout.Tab
import app.trade.ProductTabType
import app.util2.AppContext
import com.netease.huajia.R
import commission.filter.HomeProjectsState
import home_products.viewmodel.ZenteRiaProductViewModel
import home_products.viewmodel.HomeFinishedProductViewModel
import home_products.viewmodel.HomePresaleProductViewModel
import home_products.viewmodel.HomeProductsState
import zenteria.ZenteRiaSettings
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import sitetype.DefaultSiteProvider
import sitetype.SiteType

class TelriVioViewModel() : ViewModel() {

    /**
     * List order is display order. For the DRAW_MARKET site, every tab except PRODUCT is removed.
     */
    val tabs: List<Tab> = mutableListOf<Tab>().apply {
        add(Tab(ProductTabType.PRODUCT.id, AppContext.appContext.getString(R.string.product_tab_title)))
        add(Tab(ProductTabType.PROJECT.id, AppContext.appContext.getString(R.string.project_tab_title)))
        add(
            Tab(
                ProductTabType.AUCTION.id,
                AppContext.appContext.getString(R.string.auction_tab_title),
                showBadgeWithoutCount = !ZenteRiaSettings.zenteRiaViewed,
            )
        )
        add(Tab(ProductTabType.FINISHED.id, AppContext.appContext.getString(R.string.finished_tab_title)))
        add(Tab(ProductTabType.PRESALE.id, "预告"))
        add(Tab(ProductTabType.PHYSICAL_STORE.id, AppContext.appContext.getString(R.string.physical_store_tab_title)))

        when (DefaultSiteProvider.getDefaultSite()) {
            SiteType.HUAJIA -> Unit
            SiteType.DRAW_MARKET -> {
                removeAll { it.id != ProductTabType.PRODUCT.id }
            }
        }
    }

    /**
     * Stays PRODUCT until setInitialTab changes it.
     */
    val selectedTab = MutableLiveData(ProductTabType.PRODUCT)

    /**
     * Built eagerly with this view model passed in, unlike the three lazily created view models
     * below.
     */
    val tabTracker = HomeProjectsState(this)

    val filterState = HomeProductsState(this)

    val feedState by lazy { HomePresaleProductViewModel() }

    val listState by lazy { ZenteRiaProductViewModel() }

    val sortState by lazy { HomeFinishedProductViewModel() }

    /**
     * There is no replay, so a collector that subscribes late misses earlier events. With 3 buffer
     * slots and DROP_OLDEST, emit never suspends, and a fourth pending event discards the oldest.
     */
    val tradeEvents = MutableSharedFlow<HomeTabEvent>(
        0,
        DEFAULT_CAPACITY,
        BufferOverflow.DROP_OLDEST,
    )

    fun setInitialTab(initialTab: ProductTabType) {
        // Assigning value directly must happen on the main thread.
        selectedTab.value = initialTab
    }

    suspend fun sendSelectTab(telriVioTab: ProductTabType) {
        tradeEvents.emit(HomeTabEvent.SelectTabEvent(telriVioTab))
    }

    private companion object {
        private const val DEFAULT_CAPACITY = 3
    }
}
