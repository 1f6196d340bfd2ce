// Stand-in for the product heating screen (app/product/api/ProductApi.fetchHeatingCoupons, useHeatingTicket): the
// signed-in seller's heating tickets for one of their goods on sale, and a ticket used on it, which heats the goods.
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object ProductHeatingRoutes : StubRoutes {
    /**
     * Table of heating tickets (`Coupon`: id, name, expect_expose, description_rows, confirm_text) with `uid`, their
     * owner, and `used`, set once a ticket heats goods; a row's `available` as seeded (true when absent).
     */
    const val TICKETS = "product_heating_tickets"

    /** The list's extras (`HeatingCouponsPayload.Extras`: default_expect_expose, credits_store_h5_url, can_exchange ...): `obj(EXTRAS)`. */
    const val EXTRAS = "product_heating_extras"

    private val NOT_PUBLISHED = setOf("1", "3", "4", "5")

    override fun register(server: StubServer) {
        // The caller's own goods on sale, or the refusal the screen shows.
        fun ownGoodsOnSale(req: stubserver.StubRequest): Pair<String, Map<String, Any?>>? {
            val uid = ProfileRoutes.viewer(server, req) ?: return null
            val goods = server.store.find(ProductRoutes.GOODS, req.param("goods_id")) ?: return null
            if (StubStore.text((goods["user"] as? Map<*, *>)?.get("uid")) != uid) return null
            if (StubStore.text(goods["publish_status"] ?: 2) in NOT_PUBLISHED) return null
            return uid to goods
        }
        server.get("/napp/credits/items/goods_traffic_tickets") { req ->
            val (uid, _) = ownGoodsOnSale(req) ?: return@get server.fail(1002, "商品不在售")
            val tickets = server.store.select(TICKETS) { StubStore.text(it["uid"]) == uid && it["used"] != true }
                .map { LinkedHashMap(it).apply { putIfAbsent("available", true) } }
            mapOf("ticket_list" to tickets, "extras" to server.store.obj(EXTRAS))
        }
        server.post("/napp/store/goods/expose_heat/use_ticket") { req ->
            val (uid, goods) = ownGoodsOnSale(req) ?: return@post server.fail(1002, "商品不在售")
            if (StubStore.text(goods["expose_heat_status"]) == "2") return@post server.fail(1003, "商品正在加热中")
            val ticket = server.store.find(TICKETS, req.param("user_credits_item_id"))
            if (ticket == null || StubStore.text(ticket["uid"]) != uid || ticket["used"] == true || ticket["available"] == false) {
                return@post server.fail(1004, "加热券不可用")
            }
            server.store.update(TICKETS, ticket["id"], mapOf("used" to true))
            server.store.update(ProductRoutes.GOODS, goods["id"], mapOf("expose_heat_status" to "2"))
            server.ok(emptyMap<String, Any?>())
        }
    }
}
