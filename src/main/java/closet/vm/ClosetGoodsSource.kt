/*
 * Paging source that fetches one page of a closet's goods per request. It passes each raw payload,
 * with its page number, to onDataLoaded, then wraps the goods into a page result.
 */
package closet.vm

import androidx.paging.PagingSource
import com.netease.huajia.closet.model.ClosetGoods
import com.netease.huajia.closet.model.ClosetGoodsPayload
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import showcase.api.ShowcaseApi

class ClosetGoodsSource(
    private val closetId: String,
    private val sortTypeId: String?,
    private val onDataLoaded: (page: Int, ClosetGoodsPayload) -> Unit,
) : PagingKeyPageSource<ClosetGoods>() {

    @Throws(UniquePagingSource.LoadPageError::class)
    override suspend fun fetchPage(
        page: Int,
        pageSize: Int,
    ): PagingSource.LoadResult<Int, ClosetGoods> {
        val result = unwrapResult(ShowcaseApi.listGoods(closetId, sortTypeId, pageSize, page))
        // The callback runs before the page is returned, so the caller sees each payload before
        // paging delivers its goods.
        onDataLoaded(page, result.data!!)
        return pageOf(result.data!!.goods, page, result.data!!)
    }
}
