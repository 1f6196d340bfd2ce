/*
 * Loads the closet list page by page from ShowcaseApi.listUserShowcases for a paging source, and
 * reports the items of page 1 to onFirstPageLoaded so the caller can react whenever the list
 * starts over.
 */
package closet.vm

import com.netease.huajia.closet_base.model.ClosetItemForList
import com.netease.huajia.closet_base.model.ClosetListPayload
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import showcase.api.ShowcaseApi

class ClosetListResource(
    private val onFirstPageLoaded:(List<ClosetItemForList>)-> Unit
): PagingKeyPageSource<ClosetItemForList>() {

    override suspend fun fetchPage(page: Int, pageSize: Int): LoadResult<Int, ClosetItemForList> {
        val response = UniquePagingSource.unwrapResult(
            ShowcaseApi.listUserShowcases(
                page = page,
                pageSize = pageSize
            )
        )
        // data is asserted non-null after unwrapResult, and the whole payload is passed on as the
        // paging key.
        val list = response.data!!.closetList
        // Only page 1 triggers the callback, so a refresh calls it again while appended pages do
        // not.
        if(page==1){
            onFirstPageLoaded(list)
        }
        return pageOf(
            data = list,
            currentPage = page,
            pagingKey = response.data!!
        )
    }

}
