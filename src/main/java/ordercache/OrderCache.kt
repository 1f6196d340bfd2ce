package ordercache

import ordertypes.OrderCacheEntry

/** Loaded orders' titles by order id, as the order detail keeps them; no file holds it. */
object OrderCache {
    private val entries = HashMap<String, OrderCacheEntry>()

    @Synchronized
    fun put(orders: Map<String, OrderCacheEntry>) {
        entries.putAll(orders)
    }
}
