// Stand-in for the app server's physical order review paths (evsavex/api/EvsaVexRepository): posting an order's reviews
// (one per goods of the order, by its buyer, once the order is received and not yet reviewed) and reading them back.
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object PhysicalReviewRoutes : StubRoutes {
    /**
     * Table of reviews in the `DorvoVio` shape (id, score, created_at, buyer, content, images) plus the `order_id` and
     * the goods' `item_id` they were posted for.
     */
    const val REVIEWS = "physical_reviews"

    /** The order statuses a review may be posted from (received: confirmed by the buyer or automatically). */
    private val REVIEWABLE = setOf(8, 9)

    override fun register(server: StubServer) {
        server.post("/napp/physical/order/evaluate") { req ->
            val account = MineRoutes.accountOf(server, req.sid) ?: return@post server.fail(2001, "请先登录")
            val uid = StubStore.text(account["uid"])
            val order = server.store.find(PhysicalRoutes.ORDERS, req.param("order_id"))?.takeIf { StubStore.text(it["buyer_uid"]) == uid }
                ?: return@post server.fail(1002, "订单不存在")
            if ((order["status"] as? Number)?.toInt() !in REVIEWABLE || StubStore.text(order["evaluate_status"]) != "0") {
                return@post server.fail(1003, "订单暂不可评价")
            }
            val goodsIds = (order["order_items"] as? List<*>).orEmpty().map { StubStore.text((it as? Map<*, *>)?.get("id")) }
            val reviews = (req.json["evaluation_list"] as? List<*>).orEmpty().map { it as? Map<*, *> ?: emptyMap<String, Any?>() }
            val valid = reviews.isNotEmpty() && reviews.all { review ->
                StubStore.text(review["item_id"]) in goodsIds && ((review["score"] as? Number)?.toInt() ?: 0) in 1..5
            }
            if (!valid) return@post server.fail(1001, "参数错误")
            val buyer = mapOf("uid" to uid, "name" to account["name"], "avatar" to account["avatar"])
            reviews.forEach { review ->
                server.store.insert(
                    REVIEWS,
                    mapOf(
                        "id" to server.store.nextId(), "order_id" to StubStore.text(order["id"]), "item_id" to StubStore.text(review["item_id"]),
                        "score" to review["score"], "content" to review["content"], "images" to review["images"],
                        "buyer" to buyer, "created_at" to System.currentTimeMillis() / 1000,
                    ),
                )
            }
            server.store.update(PhysicalRoutes.ORDERS, StubStore.text(order["id"]), mapOf("evaluate_status" to "1"))
            emptyMap<String, Any?>()
        }
        server.get("/napp/physical/order/evaluation/list") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val order = server.store.find(PhysicalRoutes.ORDERS, req.param("order_id"))?.takeIf { StubStore.text(it["buyer_uid"]) == uid }
                ?: return@get server.fail(1002, "订单不存在")
            mapOf("evaluation_list" to server.store.select(REVIEWS) { StubStore.text(it["order_id"]) == StubStore.text(order["id"]) })
        }
    }
}
