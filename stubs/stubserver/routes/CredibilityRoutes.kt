// Stand-in for a user's credibility on their page (userapi/UserDetailApi: the evaluation summary and the reviews the
// user received, for the credibility tab's user_detail/vm/UserCredibilityResource), read from the product orders'
// reviews that ProductOrderRoutes keeps (`reviews.buyer` / `reviews.artist` on each order).
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object CredibilityRoutes : StubRoutes {
    /** A review side as `ReviewUserType` ids it: 2 by the order's buyer, 1 by its seller ("artist"). */
    private val reviewerOf = mapOf(2 to "buyer", 1 to "artist")

    private fun uidAt(order: Map<String, Any?>, key: String): String? = StubStore.text((order[key] as? Map<*, *>)?.get("uid"))

    /**
     * The reviews [uid] received of [type], newest first, in `OrderReview`'s shape; `multi` tells a reviewer with
     * more than one such order with the user (the "multiple cooperation" filter).
     */
    private fun received(server: StubServer, viewer: String?, uid: String, type: Int): List<Map<String, Any?>> {
        val subjectKey = if (reviewerOf.getValue(type) == "buyer") "artist" else "buyer"
        return received(server, viewer, type) { uidAt(it, subjectKey) == uid }
    }

    /** The reviews of [type] on the orders [ofOrder] picks (a user's, or a goods' for StoreRoutes), as above. */
    internal fun received(server: StubServer, viewer: String?, type: Int, ofOrder: (Map<String, Any?>) -> Boolean): List<Map<String, Any?>> {
        val reviewerKey = reviewerOf.getValue(type)
        val orders = server.store.select(ProductOrderRoutes.ORDERS) {
            ofOrder(it) && (it["reviews"] as? Map<*, *>)?.get(reviewerKey) != null
        }
        return orders.map { order ->
            val review = (order["reviews"] as Map<*, *>)[reviewerKey] as Map<*, *>
            fun user(key: String) = (order[key] as? Map<*, *>)?.let { it + ("is_my_evaluation" to (uidAt(order, key) == viewer)) }
            mapOf(
                "id" to "${order["id"]}_$reviewerKey", "type" to type, "score" to review["score"], "content" to review["content"],
                "add_time" to (review["add_time"] ?: 0), "images" to review["images"], "buyer" to user("buyer"),
                "artist" to user("artist"), "order_type" to 1, "order_id" to order["id"],
                "multi" to (orders.count { uidAt(it, reviewerKey) == uidAt(order, reviewerKey) } > 1),
            )
        }.sortedByDescending { (it["add_time"] as? Number)?.toLong() ?: 0L }
    }

    /** Whether [review] passes the `evaluate_content_type` filter (`ContentFilter`: 0 all, 1 image, 2 text, 3 multiple cooperation). */
    internal fun matches(review: Map<String, Any?>, contentType: String?): Boolean = when (contentType) {
        "1" -> (review["images"] as? List<*>).orEmpty().isNotEmpty()
        "2" -> !StubStore.text(review["content"]).isNullOrBlank()
        "3" -> review["multi"] == true
        else -> true
    }

    override fun register(server: StubServer) {
        // The user's scores and review counts by side and filter; the rates and the seller figures the server works out
        // from its orders' timing are not kept here and read as none. An unknown user is refused.
        server.get("/napp/account/user/evaluation/summary") { req ->
            val uid = req.param("uid")?.takeIf { server.store.find(ProfileRoutes.USERS, it) != null }
                ?: return@get server.fail(1002, "用户不存在")
            val viewer = MineRoutes.uidOf(server, req.sid)
            val byBuyers = received(server, viewer, uid, 2)
            val bySellers = received(server, viewer, uid, 1)
            fun average(reviews: List<Map<String, Any?>>) =
                reviews.takeIf { it.isNotEmpty() }?.map { (it["score"] as Number).toDouble() }?.average()
            fun counts(reviews: List<Map<String, Any?>>, from: String) = listOf("" to null, "has_image_" to "1", "has_content_" to "2", "multi_coop_" to "3")
                .associate { (name, type) -> "from_${from}_${name}evaluation_count" to reviews.count { matches(it, type) } }
            mapOf(
                "user" to mapOf(
                    "buyer_average_score" to average(byBuyers), "artist_average_score" to average(bySellers),
                    "evaluation_count" to byBuyers.size + bySellers.size,
                ),
                "extras" to mapOf("tips" to emptyList<Any>()) + counts(byBuyers, "buyer") + counts(bySellers, "artist"),
            )
        }
        // One page of the reviews the user received of a side (`order_evaluate_type`), narrowed by
        // `evaluate_content_type`; `cursor` is the last review the app holds. An unknown user is refused.
        server.get("/napp/account/user/evaluation/list") { req ->
            val uid = req.param("uid")?.takeIf { server.store.find(ProfileRoutes.USERS, it) != null }
                ?: return@get server.fail(1002, "用户不存在")
            val type = req.param("order_evaluate_type")?.toIntOrNull()?.takeIf { it in reviewerOf }
                ?: return@get server.fail(1001, "参数错误")
            val size = req.param("page_size")?.toIntOrNull() ?: 20
            val rows = server.after(received(server, MineRoutes.uidOf(server, req.sid), uid, type), "id", req.param("cursor"))
                .filter { matches(it, req.param("evaluate_content_type")) }
            val page = rows.take(size)
            mapOf("evaluation_list" to page, "extras" to mapOf("cursor" to page.lastOrNull()?.get("id")), "has_more" to (rows.size > size))
        }
    }
}
