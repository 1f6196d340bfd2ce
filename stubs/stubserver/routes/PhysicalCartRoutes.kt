// Stand-in for the app server's physical goods cart paths (physical/goods/api/GoodsApi.getShoppingCart,
// app/physical/api/PhysicalCartApi: delete items, edit an item's count), called by the cart
// (com/netease/huajia/physical_goods/ui/PhysicalShoppingCartActivity). The items are PhysicalTypeRoutes' cart table,
// each row a `ShoppingCartGoods` (id, product_name, count, cover_image, sku, is_available, unavailable_desc) with the
// "sid" of the user whose cart holds it; the free-shipping threshold is a seeded setting.
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object PhysicalCartRoutes : StubRoutes {
    /** The cart's settings: "shipping_free_price", the free-shipping threshold in cents. */
    const val CART_EXTRAS = "physical_cart_extras"

    override fun register(server: StubServer) {
        server.get("/napp/physical/cart/item/list") { req ->
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            mapOf(
                "cart_item_list" to items(server, sid).map { it - "sid" },
                "extras" to server.store.obj(CART_EXTRAS),
            )
        }
        server.post("/napp/physical/cart/item/delete") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val ids = (req.json["cart_item_ids"] as? List<*>).orEmpty().map { StubStore.text(it) }
            val mine = items(server, sid).map { StubStore.text(it["id"]) }
            if (ids.isEmpty() || ids.any { it !in mine }) return@post server.fail(1002, "商品不在购物车中")
            ids.forEach { server.store.delete(PhysicalTypeRoutes.CART_ITEMS, it) }
            emptyMap<String, Any?>()
        }
        server.post("/napp/physical/cart/item/edit") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val item = items(server, sid).firstOrNull { StubStore.text(it["id"]) == req.param("cart_item_id") }
                ?: return@post server.fail(1002, "商品不在购物车中")
            val count = req.param("count")?.toDoubleOrNull()?.toInt()
            if (count == null || count < 1) return@post server.fail(1001, "参数错误")
            val stock = ((item["sku"] as? Map<*, *>)?.get("stock") as? Number)?.toInt()
            if (stock != null && count > stock) return@post server.fail(1003, "库存不足")
            server.store.update(PhysicalTypeRoutes.CART_ITEMS, StubStore.text(item["id"]), mapOf("count" to count))
            emptyMap<String, Any?>()
        }
    }

    private fun items(server: StubServer, sid: String) =
        server.store.select(PhysicalTypeRoutes.CART_ITEMS) { StubStore.text(it["sid"]) == sid }

    override fun seed(store: StubStore) {
        store.obj(CART_EXTRAS)["shipping_free_price"] = 9900
    }
}
