// Stand-in for the app server's commission order abort paths (commission/abort/AbortApi): an abort request's detail
// with its commission and order, and the answers to it: the other party agrees or rejects, the applicant recalls; each
// only while the request waits (else refused with the status-changed notice), and only by a party of the order.
// Also the abort form's paths: the reason list, the refund's fee preview, and a new request (kept as the row's
// "order_abort", so it reads back in the detail; refused while another waits).
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object CommissionAbortRoutes : StubRoutes {
    // A commission order's abort request is its row's "order_abort" in [PublishedCommissionRoutes.PUBLISHED], in
    // `project_detail.model.OrderAbortDetail`'s shape (id, status: 1 waiting, 3 rejected, 4 recalled, 6 both agreed;
    // status_desc, reason_type_desc, responsibility_desc, description, type: the applicant's side, 1 seller or 2 buyer;
    // refund_pay_price, ...). An agree with `check_undeleted_work` on an order with delivered files (`commission_work`)
    // is refused with the extra `exist_current_step_work`.
    private val ANSWERS = mapOf("agree" to (6 to "双方已同意中止"), "reject" to (3 to "对方已拒绝中止"), "cancel" to (4 to "申请已撤回"))

    /** The reason groups the form offers (server data the app shows as given): the applicant's side, then the other's. */
    private val REASONS = listOf(
        mapOf("title" to "画师原因", "reasons" to listOf(mapOf("title" to "无法按时完成", "type" to 11), mapOf("title" to "个人原因无法继续", "type" to 12))),
        mapOf("title" to "约稿人原因", "reasons" to listOf(mapOf("title" to "需求变更", "type" to 21), mapOf("title" to "长时间未回复", "type" to 22))),
    )

    override fun register(server: StubServer) {
        server.get("/napp/commission/abort/reason") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            orderRowOf(server, req.param("order_id"), uid) ?: return@get server.fail(1002, "订单不存在")
            mapOf("abort" to REASONS, "extra" to mapOf("tips" to "提交后需对方同意，订单才会中止"))
        }
        // The buyer's fee (the order's pay rate) is refunded with the refund; the artist keeps the rest of the price.
        server.get("/napp/commission/abort/price/calculate") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val (row, _) = orderRowOf(server, req.param("order_id"), uid) ?: return@get server.fail(1002, "订单不存在")
            val refund = req.param("refund_result_price")?.toLongOrNull() ?: return@get server.fail(1002, "请输入退款金额")
            val original = req.param("original_result_price")?.toLongOrNull() ?: 0L
            val rate = StubStore.text((row["order"] as Map<*, *>)["pay_rate"]).orEmpty().trimEnd('%').ifEmpty { "0" }
            val fee = (refund * (rate.toDoubleOrNull() ?: 0.0) / 100).toLong()
            mapOf(
                "abort" to mapOf(
                    "result_price" to refund, "refund_pay_price" to refund + fee, "real_result_price" to (original - refund).coerceAtLeast(0L),
                    "artist_pay_rate" to "0", "refund_artist_service_fee" to 0L, "wanted_artist_service_fee" to 0L,
                    "pay_rate" to rate, "refund_service_fee" to fee,
                ),
            )
        }
        server.post("/napp/commission/abort/create") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@post server.fail(2001, "请先登录")
            val (row, sellerAsks) = orderRowOf(server, req.param("order_id"), uid) ?: return@post server.fail(1002, "订单不存在")
            if (StubStore.text((row["order_abort"] as? Map<*, *>)?.get("status")) == "1") return@post server.fail(1002, "已有处理中的中止申请")
            val type = req.param("reason_type")
            val group = REASONS.firstOrNull { g -> (g["reasons"] as List<*>).any { StubStore.text((it as Map<*, *>)["type"]) == type } }
                ?: return@post server.fail(1002, "请选择中止原因")
            val reason = (group["reasons"] as List<*>).map { it as Map<*, *> }.first { StubStore.text(it["type"]) == type }
            row["order_abort"] = mapOf(
                "id" to server.store.nextId(), "status" to 1, "status_desc" to "等待对方处理", "type" to if (sellerAsks) 1 else 2,
                "reason_type" to reason["type"], "reason_type_desc" to reason["title"], "responsibility_desc" to group["title"],
                "description" to req.param("description").orEmpty(), "refund_result_price" to req.param("refund_result_price")?.toLongOrNull(),
                "images" to (req.json["images"] as? List<*>).orEmpty(),
            )
            emptyMap<String, Any?>()
        }
        server.get("/napp/commission/abort/detail") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val (row, publisher) = rowOf(server, req.param("abort_id"), uid) ?: return@get server.fail(1002, "中止记录不存在")
            val order = row["order"] as Map<*, *>
            val amounts = listOf(
                "result_price", "real_result_price", "refund_pay_price", "refund_result_price", "refund_service_fee",
                "original_pay_price", "original_result_price",
            ).associateWith { 0L }
            mapOf(
                "commission" to (row["commission"] as Map<*, *>) + ("user" to publisher),
                "order_abort" to amounts + mapOf("add_time" to 0L, "process_steps" to emptyList<Any>()) + (row["order_abort"] as Map<*, *>),
                "order" to mapOf("result_price" to 0L, "pay_price" to 0L, "pay_rate" to "0") + order + ("buyer" to publisher),
                "accepted_step" to null,
            )
        }
        for ((action, answer) in ANSWERS) {
            server.post("/napp/commission/abort/$action") { req ->
                val uid = MineRoutes.uidOf(server, req.sid) ?: return@post server.fail(2001, "请先登录")
                val (row, publisher) = rowOf(server, req.param("abort_id"), uid) ?: return@post server.fail(1002, "中止记录不存在")
                val abort = row["order_abort"] as Map<*, *>
                val order = row["order"] as Map<*, *>
                val applicant = if (StubStore.text(abort["type"]) == "1") (order["artist"] as? Map<*, *>)?.get("uid") else publisher["uid"]
                // The applicant may only recall; the other party may only agree or reject.
                if ((action == "cancel") != (StubStore.text(applicant) == uid)) return@post server.fail(1002, "无权操作")
                if (StubStore.text(abort["status"]) != "1") return@post server.fail(1002, "中止状态已变更", extra = "status_changed")
                if (action == "agree" && req.json["check_undeleted_work"] == true && (order["commission_work"] as? List<*>).orEmpty().isNotEmpty()) {
                    return@post server.fail(1002, "当前阶段还有交付的作品，确定同意中止吗？", extra = "exist_current_step_work")
                }
                row["order_abort"] = abort + mapOf("status" to answer.first, "status_desc" to answer.second)
                emptyMap<String, Any?>()
            }
        }
    }

    /** The published row holding order [orderId] and whether the caller is its artist (the seller), when a party of it. */
    private fun orderRowOf(server: StubServer, orderId: String?, uid: String): Pair<MutableMap<String, Any?>, Boolean>? {
        val row = server.store.select(PublishedCommissionRoutes.PUBLISHED) {
            orderId != null && StubStore.text((it["order"] as? Map<*, *>)?.get("id")) == orderId
        }.firstOrNull() ?: return null
        val artist = StubStore.text(((row["order"] as Map<*, *>)["artist"] as? Map<*, *>)?.get("uid"))
        val publisher = StubStore.text(MineRoutes.accountOf(server, row["sid"] as? String)?.get("uid"))
        return when (uid) {
            artist -> row to true
            publisher -> row to false
            else -> null
        }
    }

    /** The published row holding abort [id] and its publisher's card, when the caller published it or is its order's artist. */
    private fun rowOf(server: StubServer, id: String?, uid: String): Pair<MutableMap<String, Any?>, Map<String, Any?>>? {
        val row = server.store.select(PublishedCommissionRoutes.PUBLISHED) {
            id != null && StubStore.text((it["order_abort"] as? Map<*, *>)?.get("id")) == id && it["order"] is Map<*, *>
        }.firstOrNull() ?: return null
        val account = MineRoutes.accountOf(server, row["sid"] as? String) ?: return null
        val artist = StubStore.text(((row["order"] as Map<*, *>)["artist"] as? Map<*, *>)?.get("uid"))
        if (StubStore.text(account["uid"]) != uid && artist != uid) return null
        return row to mapOf("uid" to account["uid"], "name" to account["name"], "avatar" to account["avatar"], "accid" to account["accid"])
    }
}
