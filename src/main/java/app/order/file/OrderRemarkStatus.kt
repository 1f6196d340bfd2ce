package app.order.file

/**
 * Pairs an order id with the seller's remark on it.
 */
data class OrderRemarkStatus(val orderId: String, val remark: String?)
