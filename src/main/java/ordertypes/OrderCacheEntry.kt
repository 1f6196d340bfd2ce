/*
 * One loaded order's id and title, the value type OrderCache keeps.
 */
package ordertypes

data class OrderCacheEntry(val orderId: String, val title: String)
