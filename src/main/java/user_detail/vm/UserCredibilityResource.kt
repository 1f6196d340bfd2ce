/*
 * Pages through the reviews a user has received for one user type and an optional content filter,
 * keyed by a string cursor. When the cursor is null (the first load), it first fetches the
 * credibility summary and hands it to the callback, then loads reviews. This way the summary and
 * the first page refresh together.
 */
package user_detail.vm

import androidx.paging.PagingSource
import app.filter3.ContentFilter
import app.orders.review.ReviewUserType
import app.orderreview2.OrderReviewItemState
import app.orderreview2.toItem
import com.netease.huajia.user_detail.model.UserCredibilitySummary
import com.netease.huajia.utilities_app.network.paging.StringKeyPagingSource
import userapi.UserDetailApi

class UserCredibilityResource(
    private val userId: String,
    private val userType: ReviewUserType,
    private val contentType: ContentFilter?,
    private val onCredibilitySummaryLoaded: (UserCredibilitySummary) -> Unit
) : StringKeyPagingSource<OrderReviewItemState>() {

    override suspend fun loadPageSince(sinceId: String?, pageSize: Int): PagingSource.LoadResult<String, OrderReviewItemState> {
        // The credibility summary is only fetched together with the first page
        if (sinceId == null) {
            // The !! throws if the summary data is null, and that fails this whole page load.
            val credibilitySummary = UserDetailApi.getCredibilitySummary(
                userId = userId
            ).unwrapResult().data!!

            onCredibilitySummaryLoaded(credibilitySummary)
        }

        val result = UserDetailApi.getReceivedReviews(
            userId = userId,
            userType = userType,
            contentType = contentType,
            cursor = sinceId,
            pageSize = pageSize
        )

        val payload = result
            .unwrapResult()
            .data!!
        // A null review list becomes an empty page. An item counts as overseas only when its
        // orderType reports so, and a null orderType counts as not overseas.
        val items = payload.reviews?.map {
                val isOverseas = it.orderType?.isOverseas() == true
                it.toItem(isOverseas)
            } ?: emptyList()
        // The cursor from the response keys the next page, and the whole payload is passed as
        // pagingKey.
        return createPage(
            data = items,
            sinceId = payload.extras?.cursor,
            pagingKey = payload
        )
    }
}
