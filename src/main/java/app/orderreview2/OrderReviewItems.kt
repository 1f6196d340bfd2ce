/*
 * Maps reviews to item states that all share the same ovs flag, and turns a null list into an
 * empty one.
 */
package app.orderreview2

import com.netease.huajia.orders_base.model.credibility.OrderReview

fun OrderReview.toItem(ovs: Boolean): OrderReviewItemState = OrderReviewItemState(this, ovs)

fun List<OrderReview>?.toItems(ovs: Boolean): List<OrderReviewItemState> =
    this?.map { it.toItem(ovs) } ?: emptyList()
