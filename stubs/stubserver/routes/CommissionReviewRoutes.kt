// Stand-in for the app server's review paths of a commission order (app/order/review2/OrderReviewRepository: the
// review editor's post for a commission order and the review detail it opens; app/orders/OrderEvaluationApi: a
// commission order's reviews), over the orders of MINE's published and received commission lists.
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object CommissionReviewRoutes : StubRoutes {
    /** Each commission order's kept reviews: "id" (the order's id), "buyer" and "artist" (each side's review). */
    const val REVIEWS = "commission_order_reviews"

    private fun user(account: Map<*, *>?) = account?.let { mapOf("uid" to StubStore.text(it["uid"]), "name" to (it["name"] ?: ""), "avatar" to (it["avatar"] ?: "")) }

    /**
     * The order's rows with each one's side ("buyer": a published commission, its publisher; "artist": a received
     * order, its artist), and the order's buyer and artist.
     */
    private class Order(val rows: List<Pair<String, MutableMap<String, Any?>>>, val buyer: Map<String, Any?>?, val artist: Map<String, Any?>?)

    private fun order(server: StubServer, orderId: String?): Order? {
        val published = server.store.select(PublishedCommissionRoutes.PUBLISHED) { StubStore.text((it["order"] as? Map<*, *>)?.get("id")) == orderId }
        val received = server.store.select(ReceivedCommissionRoutes.RECEIVED) { orderId != null && it["id"] == orderId }
        if (published.isEmpty() && received.isEmpty()) return null
        val buyer = published.firstOrNull()?.let { user(MineRoutes.accountOf(server, it["sid"] as? String)) }
            ?: received.firstOrNull()?.let { user((it["commission"] as? Map<*, *>)?.get("user") as? Map<*, *>) }
        val artist = received.firstOrNull()?.let { user(MineRoutes.accountOf(server, it["sid"] as? String)) }
            ?: published.firstOrNull()?.let { user((it["order"] as? Map<*, *>)?.get("artist") as? Map<*, *>) }
        return Order(published.map { "buyer" to it } + received.map { "artist" to it }, buyer, artist)
    }

    override fun register(server: StubServer) {
        // A review by the order's buyer or artist, kept under that side; the side's list row then reads reviewed.
        // Refused for an order the caller neither bought nor took, a second review by the same side or a score outside 1 to 5.
        server.post("/napp/commission/order/evaluate") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@post server.fail(2001, "请先登录")
            val orderId = req.param("order_id")
            val order = order(server, orderId)
            val sideKey = listOf("buyer" to order?.buyer, "artist" to order?.artist).firstOrNull { it.second?.get("uid") == uid }?.first
                ?: return@post server.fail(1002, "订单不存在")
            val kept = server.store.find(REVIEWS, orderId) ?: server.store.insert(REVIEWS, mapOf("id" to orderId))
            if (kept[sideKey] != null) return@post server.fail(1002, "已经评价过了")
            val score = req.param("score")?.toDoubleOrNull()?.toInt()
            if (score == null || score !in 1..5) return@post server.fail(1002, "请选择评分")
            kept[sideKey] = mapOf(
                "score" to score, "content" to req.param("content").orEmpty(), "images" to (req.json["images"] ?: emptyList<Any>()),
                "add_time" to System.currentTimeMillis() / 1000,
            )
            for ((rowSide, row) in order!!.rows) {
                if (rowSide == sideKey) row["order"] = (row["order"] as Map<*, *>) + ("evaluate_status" to "1")
            }
            emptyMap<String, Any?>()
        }
        // The order's reviews (`OrderReviewDetailPayload`), as the editor's detail (a project's) and the credibility
        // page (a new project's) read them; refused for an order the caller neither bought nor took.
        for ((path, orderType) in listOf("/napp/project/order/evaluation/list" to 0, "/napp/commission/order/evaluation/list" to 2)) {
            server.get(path) { req ->
                val uid = MineRoutes.uidOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
                val orderId = req.param("order_id")
                val order = order(server, orderId)?.takeIf { it.buyer?.get("uid") == uid || it.artist?.get("uid") == uid }
                    ?: return@get server.fail(1002, "订单不存在")
                val kept = server.store.find(REVIEWS, orderId).orEmpty()
                fun user(side: Map<String, Any?>?) = side?.let { it + ("is_my_evaluation" to (it["uid"] == uid)) }
                mapOf("evaluation_list" to listOf("buyer" to 2, "artist" to 1).mapNotNull { (sideKey, type) ->
                    (kept[sideKey] as? Map<*, *>)?.let { review ->
                        mapOf(
                            "id" to "${orderId}_$sideKey", "type" to type, "score" to review["score"], "content" to review["content"],
                            "add_time" to review["add_time"], "images" to review["images"], "buyer" to user(order.buyer),
                            "artist" to user(order.artist), "order_type" to orderType, "order_id" to orderId,
                        )
                    }
                })
            }
        }
    }
}
