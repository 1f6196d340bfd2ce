// Stand-in for the app server's shipping address paths that the address editor calls (app/physical/api/SyroTorApi:
// the delivery areas, and changing an order's address): the areas are a seeded table, an order's new address is kept
// on the order (PhysicalRoutes' orders, its `address_info`) while the order is not yet shipped.
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object ShippingAddressRoutes : StubRoutes {
    /** The delivery areas (`AreasPayload`: provinces, each with cities, each with districts; code, name, can_deliver). */
    const val AREAS = "physical_delivery_areas"

    /** The order statuses whose address may still change (unpaid, paid, accepted, in production). */
    private val EDITABLE = setOf(0, 1, 2, 3)

    private val FIELDS = listOf("receiver", "mobile", "province_code", "city_code", "district_code", "province", "city", "district", "address")

    override fun register(server: StubServer) {
        server.get("/napp/common/config/delivery_areas") { _ -> server.store.obj(AREAS) }
        server.post("/napp/physical/order/shipping/address/update") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@post server.fail(2001, "请先登录")
            val order = server.store.find(PhysicalRoutes.ORDERS, req.param("order_id"))?.takeIf { StubStore.text(it["buyer_uid"]) == uid }
                ?: return@post server.fail(1002, "订单不存在")
            if ((order["status"] as? Number)?.toInt() !in EDITABLE) return@post server.fail(1003, "订单已发货，不能修改地址")
            if (FIELDS.any { req.param(it).isNullOrBlank() }) return@post server.fail(1001, "参数错误")
            if (!deliverable(server, req.param("province_code"), req.param("city_code"), req.param("district_code"))) {
                return@post server.fail(1004, "该地区暂不支持配送")
            }
            val old = order["address_info"] as? Map<*, *>
            val address = linkedMapOf<String, Any?>("id" to old?.get("id"))
            FIELDS.forEach { address[it] = req.param(it) }
            server.store.update(PhysicalRoutes.ORDERS, StubStore.text(order["id"]), mapOf("address_info" to address))
            emptyMap<String, Any?>()
        }
    }

    /** Whether the district is one of the city's, the city one of the province's, and each delivers. */
    private fun deliverable(server: StubServer, province: String?, city: String?, district: String?): Boolean {
        fun List<*>?.byCode(code: String?) = this.orEmpty().map { it as Map<*, *> }.firstOrNull { StubStore.text(it["code"]) == code }
        val p = (server.store.obj(AREAS)["provinces"] as? List<*>).byCode(province) ?: return false
        val c = (p["cities"] as? List<*>).byCode(city) ?: return false
        val d = (c["districts"] as? List<*>).byCode(district) ?: return false
        return listOf(p, c, d).all { it["can_deliver"] == true }
    }

    override fun seed(store: StubStore) {
        fun area(code: String, name: String, key: String? = null, children: List<Any> = emptyList(), canDeliver: Boolean = true) =
            linkedMapOf<String, Any?>("code" to code, "name" to name, "can_deliver" to canDeliver).apply { if (key != null) put(key, children) }
        store.obj(AREAS)["provinces"] = listOf(
            area("110000", "北京市", "cities", listOf(
                area("110100", "北京市", "districts", listOf(area("110105", "朝阳区"), area("110108", "海淀区"))),
            )),
            area("440000", "广东省", "cities", listOf(
                area("440100", "广州市", "districts", listOf(area("440106", "天河区"), area("440111", "白云区"))),
                area("440300", "深圳市", "districts", listOf(area("440305", "南山区"))),
            )),
            area("540000", "西藏自治区", "cities", listOf(
                area("540100", "拉萨市", "districts", listOf(area("540102", "城关区"))),
            ), canDeliver = false),
        )
    }
}
