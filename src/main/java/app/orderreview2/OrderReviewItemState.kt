/*
 * Wraps an order review as a paging list item with an optional translation state, which is picked
 * once when the item is built. The item's paging id is the review's own id.
 */
package app.orderreview2

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.orders_base.model.credibility.OrderReview
import app.orderreview2.OrderReviewTranslationState as TranslationState

data class OrderReviewItemState(val review: OrderReview, private val ovs: Boolean) : Identifiable {

    // Translation is only offered on overseas builds, for reviews by other users that have content
    val userState: TranslationState? by mutableStateOf<TranslationState?>(
        run {
            if (!ovs) return@run null
            val user = review.reviewUser
            val content = review.content
            // A null reviewUser counts as another user, so a review with no user but with text
            // still gets a translation state.
            if ((user == null || !user.isMyself) && !content.isNullOrBlank()) {
                TranslationState(content)
            } else {
                null
            }
        }
    )

    override val pagingItemId: String
        get() = review.pagingItemId
}
