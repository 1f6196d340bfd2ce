/*
 * Emits a route-to-review event carrying the order's id on the view model's events stream.
 */
package product_order_detail.ui

import app.order.detail.OrderDetailViewModel
import com.netease.huajia.product_order_detail.model.OrderDetail

suspend fun ReviewAction(viewModel: OrderDetailViewModel, detail: OrderDetail) {
    val event = OrderDetailViewModel.OrderDetailEvent.RouteOrderReviewEvent(detail.id)
    viewModel.events.emit(event)
}
