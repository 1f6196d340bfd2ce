/*
 * Pages through one product's reviews for a single content filter and turns each page's reviews
 * into list items using the overseas flag. The first page also passes its whole payload to
 * onFistPageLoaded, so the owner can read aggregate counts.
 */
package productdetail

import androidx.paging.PagingSource
import app.auction.AuctionApi
import app.filter3.ContentFilter
import app.orderreview2.OrderReviewItemState
import app.orderreview2.toItems
import com.netease.huajia.product_detail.model.ProductReviewListPayload
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource

internal class ProductTotalReviewListSource(
    private val ovs: Boolean,
    private val productId: String,
    private val contentType: ContentFilter,
    private val onFistPageLoaded: (ProductReviewListPayload) -> Unit
) :
    EmptyAwarePageSource<OrderReviewItemState>() {
    override suspend fun fetchPage(
        page: Int,
        pageSize: Int
    ): PagingSource.LoadResult<Int, OrderReviewItemState> {
        val result = AuctionApi.fetchReviewList(page, pageSize, ovs, productId, contentType)
        val success = result.unwrapResult()
        // Only page 1 triggers the callback, so counts are refreshed once for each new source;
        // missing data throws at the !! assertions.
        if (page == 1) {
            onFistPageLoaded(success.data!!)
        }
        return success.data!!.reviews.toItems(ovs).pageOf(page)
    }

}
