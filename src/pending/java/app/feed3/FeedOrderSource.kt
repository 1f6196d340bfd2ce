/*
 * Reduces an optional linked order to a source label: "none" when absent, one shared label for
 * product and project orders, and "other" for the rest.
 */
package app.feed3

import com.netease.huajia.route.model.FeedLinkedOrder
import ordertype.OrderType

object FeedOrderSource {
    fun classifyOrderSource(linkedOrder: FeedLinkedOrder?): String {
        linkedOrder ?: return "none"
        // The when has no else, so a new OrderType value will not compile until it gets a branch.
        return when (linkedOrder.importFrom) {
            OrderType.PRODUCT_ORDER,
            OrderType.PROJECT_ORDER -> "huajia"

            OrderType.OTHERS -> "other"
            null -> "other"
        }
    }
}
