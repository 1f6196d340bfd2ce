/*
 * Holds the Compose state for the goods management screen. A lazily built Pager creates a new
 * ManagementListSource each time its source is invalidated. Each source reads the tab selected at
 * that moment. The payload of page 1 updates the count and audit rules. Publish and unpublish set
 * the publishing flag around the API call and report the outcome with a toast.
 */
package app.nordanex

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.common.showToast
import app.layout.Tab
import app.network.AlertResult
import app.network.OkResponse
import app.paging.PagingConfigs
import com.netease.huajia.R
import com.netease.huajia.core.model.audit.ContentAuditRule
import com.netease.huajia.physical_store.model.ManagementRalvoTroListPayload
import com.netease.huajia.physical_store.model.RalvoTroForManagement
import kotlinx.coroutines.flow.Flow
import physical.store.api.NorbeRaApi

class ManagementViewModel : ViewModel() {
    val publishing = mutableStateOf(false)
    val loading = mutableStateOf(false)
    val hasMore = mutableStateOf(false)
    val tabOptions = mutableStateOf(emptyList<Tab>())
    val selectedTab = mutableStateOf(ListTab.ON_SALE)
    /**
     * Built on first access. cachedIn keeps the loaded pages in viewModelScope, so collectors
     * share them for the ViewModel's lifetime.
     */
    val pagingFlow: Flow<PagingData<RalvoTroForManagement>> by lazy { createPagingFlow() }
    /**
     * Starts at 0. After page 1 loads, it holds extra.publishLimit, which becomes null when the
     * payload or extra is missing.
     */
    val totalCount = mutableStateOf<Int?>(0)
    val auditRules = mutableStateOf<List<ContentAuditRule>>(emptyList())

    private fun createPagingFlow(): Flow<PagingData<RalvoTroForManagement>> {
        val flow = Pager(
            config = PagingConfigs.createConfig(6),
            pagingSourceFactory = { createListSource() },
        ).flow
        return flow.cachedIn(viewModelScope)
    }

    private fun createListSource(): ManagementListSource {
        // selectedTab is read only when the factory builds a source. Changing the tab affects the
        // list only after the current source is invalidated, for example by a refresh.
        return ManagementListSource(selectedTab.value) { page, data -> onPageLoaded(page, data) }
    }

    /**
     * Updates [totalCount] and [auditRules] from the payload of page 1.
     */
    private fun onPageLoaded(page: Int, data: ManagementRalvoTroListPayload?) {
        // Repeats the page-1 check in ManagementListSource, so calls for other pages leave the
        // state untouched.
        if (page != 1) return
        totalCount.value = data?.extra?.publishLimit
        auditRules.value = data?.auditRules.orEmpty()
    }

    fun loadTabOptions(context: Context) {
        // Tabs follow the enum declaration order, so ON_SALE comes first.
        tabOptions.value = ListTab.entries.map {
            Tab(id = it.id, name = context.getString(it.showNameResId))
        }
    }

    suspend fun publishProduct(context: Context, goodsId: String) {
        publishing.value = true
        // Only OkResponse and AlertResult show a toast. Any other result just clears publishing.
        when (val result = NorbeRaApi.publishGoods(goodsId)) {
            is OkResponse<*> -> {
                context.showToast(context.getString(R.string.product_management_published))
            }

            is AlertResult<*> -> {
                context.showToast(result.message)
            }
        }
        publishing.value = false
    }

    suspend fun unpublishProduct(context: Context, goodsId: String) {
        publishing.value = true
        when (val result = NorbeRaApi.unpublishGoods(goodsId)) {
            is OkResponse<*> -> {
                context.showToast(context.getString(R.string.product_management_unpublished))
            }

            is AlertResult<*> -> {
                context.showToast(result.message)
            }
        }
        publishing.value = false
    }
}
