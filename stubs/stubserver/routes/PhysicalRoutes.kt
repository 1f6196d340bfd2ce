// Stand-in for the app server's physical store paths that the home TRADES tab's physical store page calls
// (physical/goods/api/GoodsApi.getHomeStoreGoods, welrivex/WelriVexRepository).
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object PhysicalRoutes : StubRoutes {
    /** Table of shop goods (`NorbeRaGoods`: id, name, price in cents, stock, cover_image, user, ...). */
    const val GOODS = "physical_goods"

    /** The goods list filters (`WelriVexConfig`: preference_filters, customize_type, payee_methods, side_tab_list). */
    const val FILTERS = "physical_goods_filters"

    override fun register(server: StubServer) {
        server.get("/napp/physical/shop/goods/list") { req ->
            val min = req.param("min_price")?.toLongOrNull()
            val max = req.param("max_price")?.toLongOrNull()
            val rows = server.store.select(GOODS) { goods ->
                val price = (goods["price"] as? Number)?.toLong() ?: 0L
                (min == null || price >= min) && (max == null || price <= max)
            }
            val ordered = when (req.param("order_by")) {
                "newest" -> rows.sortedByDescending { StubStore.text(it["id"])?.toLongOrNull() ?: 0L }
                "hot_sale" -> rows.sortedByDescending { (it["sold_count"] as? Number)?.toLong() ?: 0L }
                else -> rows
            }
            server.page(req, ordered, "shop_goods_list")
        }
        server.get("/napp/physical/shop/goods/filters") { _ -> server.store.obj(FILTERS) }
    }

    override fun seed(store: StubStore) {
        store.obj(FILTERS).putAll(
            linkedMapOf(
                "preference_filters" to emptyList<Any>(),
                "customize_type" to emptyList<Any>(),
                "payee_methods" to emptyList<Any>(),
                "side_tab_list" to emptyList<Any>(),
            ),
        )
    }
}
