// Stand-in for the app server's paths of the physical goods design editor (app/physical2/LandeFenApi, called by
// app/landefen/LandeFenViewModel): an sku's editor template (`RalvoTroCustomConfigPayload`, a row of CUSTOM_CONFIGS
// keyed by "sku_id"), and a designed item put into the cart or its design changed (rows of PhysicalTypeRoutes' cart
// table, keeping the posted "customize").
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object PhysicalEditorRoutes : StubRoutes {
    /** Table of editor templates: "sku_id" and the `RalvoTroCustomConfigPayload` fields. */
    const val CUSTOM_CONFIGS = "physical_custom_configs"

    override fun register(server: StubServer) {
        server.get("/napp/physical/goods/custom_config") { req ->
            val config = server.store.select(CUSTOM_CONFIGS) { StubStore.text(it["sku_id"]) == req.param("sku_id") }.firstOrNull()
                ?: return@get server.fail(1002, "商品不存在")
            config - "sku_id"
        }
        server.post("/napp/physical/cart/item/add") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val items = (req.json["cart_items"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>()
            if (items.isEmpty() || items.any { it["sku_id"] == null }) return@post server.fail(1001, "参数错误")
            val added = items.map {
                server.store.insert(
                    PhysicalTypeRoutes.CART_ITEMS,
                    mapOf(
                        "id" to server.store.nextId(), "sid" to sid, "count" to (it["count"] as? Number)?.toInt(),
                        "sku" to mapOf("id" to StubStore.text(it["sku_id"])), "customize" to it["customize"], "is_available" to true,
                    ),
                )
            }
            mapOf("cart_items" to added.map { mapOf("id" to it["id"]) })
        }
        server.post("/napp/physical/cart/item/customize/edit") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val id = req.param("cart_item_id")
            server.store.select(PhysicalTypeRoutes.CART_ITEMS) { StubStore.text(it["sid"]) == sid && StubStore.text(it["id"]) == id }
                .firstOrNull() ?: return@post server.fail(1002, "商品不在购物车中")
            server.store.update(PhysicalTypeRoutes.CART_ITEMS, id, mapOf("customize" to req.json["customize"]))
            emptyMap<String, Any?>()
        }
    }
}
