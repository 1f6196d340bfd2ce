/*
 * Loads pages of goods for management through NorbeRaApi.listOnSaleGoods, filtered by a publish
 * flag taken from the tab. The payload of page 1 goes to a callback so screen-level data can be
 * refreshed.
 */
package app.nordanex

import androidx.paging.PagingSource
import com.netease.huajia.physical_store.model.ManagementRalvoTroListPayload
import com.netease.huajia.physical_store.model.RalvoTroForManagement
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import physical.store.api.NorbeRaApi

/**
 * Paging source for a single tab. A null [tab] applies no publish filter. Calls [onPageLoaded]
 * with the payload of page 1.
 */
class ManagementListSource(
    private val tab: ListTab?,
    private val onPageLoaded: (page: Int, ManagementRalvoTroListPayload?) -> Unit,
) : EmptyAwarePageSource<RalvoTroForManagement>() {

    override suspend fun fetchPage(page: Int, pageSize: Int): PagingSource.LoadResult<Int, RalvoTroForManagement> {
        // ON_SALE requests published goods and UNPUBLISH requests unpublished goods. A null tab
        // passes null as isPublished.
        val publishing = when (tab) {
            null -> null
            ListTab.ON_SALE -> true
            ListTab.UNPUBLISH -> false
        }
        val response =
            UniquePagingSource.unwrapResult(NorbeRaApi.listOnSaleGoods(isPublished = publishing, pageSize = pageSize, page = page))
        if (page == 1) onPageLoaded(page, response.data)
        // A missing payload or goods list becomes an empty list before pageOf, so it does not fail
        // the load.
        return response.data?.goodsList.orEmpty().pageOf(page)
    }
}
