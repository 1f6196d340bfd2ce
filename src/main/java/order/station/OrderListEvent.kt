/*
 * Events the order list view model emits for the UI: a page refresh, navigation to an order's
 * detail or review, and toasts.
 */
package order.station

sealed interface OrderListEvent {
  data class RefreshPage(val needScrollToTop: Boolean) : OrderListEvent
  data class RouteOrderDetail(val orderId: String) : OrderListEvent
  data class RouteOrderReview(
      val ovs: Boolean,
      val orderId: String,
      val reviewRate: Int?,
  ) : OrderListEvent
  data class Toast(val msg: String) : OrderListEvent
}
