/*
 * Pairs an order id with whether that order is starred.
 */
package app.order.file

data class OrderStarStatus(val orderId: String, val starred: Boolean)
