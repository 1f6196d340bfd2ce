// Stand-in for the app server's paths of the physical goods design editor (app/physical2/LandeFenApi, called by
// app/landefen/LandeFenViewModel): an sku's editor template (`RalvoTroCustomConfigPayload`, a row of CUSTOM_CONFIGS
// keyed by "sku_id"), a designed item put into the cart or its design changed (rows of PhysicalTypeRoutes' cart
// table, keeping the posted "customize"), and the preview render of a posted design (RENDERS, keeping the posted
// "physical_kit"; no renderer runs here, so the render is done at once and its picture is the posted print).
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object PhysicalEditorRoutes : StubRoutes {
    /** Table of editor templates: "sku_id" and the `RalvoTroCustomConfigPayload` fields. */
    const val CUSTOM_CONFIGS = "physical_custom_configs"

    /** Table of preview renders: "id" (the render id), "sku_id" and the posted "physical_kit". */
    const val RENDERS = "physical_renders"

    override fun register(server: StubServer) {
        server.get("/napp/physical/goods/custom_config") { req ->
            val config = server.store.select(CUSTOM_CONFIGS) { StubStore.text(it["sku_id"]) == req.param("sku_id") }.firstOrNull()
                ?: return@get server.fail(1002, "商品不存在")
            config - "sku_id"
        }
        server.post("/napp/physical/goods/render/create") { req ->
            val kit = req.json["physical_kit"] as? Map<*, *> ?: return@post server.fail(1001, "参数错误")
            val render = server.store.insert(
                RENDERS,
                mapOf("id" to server.store.nextId(), "sku_id" to StubStore.text(req.json["sku_id"]), "physical_kit" to kit),
            )
            mapOf("render_id" to render["id"])
        }
        server.get("/napp/physical/goods/render/result") { req ->
            val render = server.store.select(RENDERS) { StubStore.text(it["id"]) == req.param("render_id") }.firstOrNull()
                ?: return@get server.fail(1002, "渲染不存在")
            val print = (render["physical_kit"] as Map<*, *>)["front_url"]
            mapOf(
                "physical_render" to mapOf(
                    "status" to 3, "render_images" to listOf(mapOf("url" to print)), "cover_image_info" to mapOf("file_url" to print),
                ),
            )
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
