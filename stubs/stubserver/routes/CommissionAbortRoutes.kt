// Stand-in for the app server's commission order abort paths (commission/abort/AbortApi): an abort request's detail
// with its commission and order, and the answers to it: the other party agrees or rejects, the applicant recalls; each
// only while the request waits (else refused with the status-changed notice), and only by a party of the order; and the
// form that starts one: the reasons to choose from (kept in the store) and the request a party of the order sends, kept
// as the row's "order_abort" (refused while another waits).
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

    /** Table of the reasons one may give (`AbortReason`: title, type), each under its group's `group` title. */
    const val REASONS = "commission_abort_reasons"

    override fun seed(store: StubStore) {
        listOf("画师原因" to listOf(1 to "无法按时完成", 2 to "个人原因无法继续"), "需求方原因" to listOf(3 to "需求变更", 4 to "联系不上需求方"))
            .forEach { (group, reasons) -> reasons.forEach { (type, title) -> store.insert(REASONS, mapOf("group" to group, "type" to type, "title" to title)) } }
        store.obj(REASONS_TIP)["tips"] = "中止申请提交后，需等待对方处理"
    }

    private const val REASONS_TIP = "commission_abort_reasons_tip"

    override fun register(server: StubServer) {
        // The reasons grouped under their titles (`AbortReasonsResp`: abort [{title, reasons}], extra {tips}).
        server.get("/napp/commission/abort/reason") { req ->
            MineRoutes.uidOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val groups = server.store.select(REASONS) { true }.groupBy { StubStore.text(it["group"]) }
            mapOf(
                "abort" to groups.map { (title, rows) -> mapOf("title" to title, "reasons" to rows.map { mapOf("title" to it["title"], "type" to it["type"]) }) },
                "extra" to mapOf("tips" to server.store.obj(REASONS_TIP)["tips"]),
            )
        }
        // A party of the order asks to abort it: kept as the row's waiting request, its side (type) from who sent it.
        server.post("/napp/commission/abort/create") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@post server.fail(2001, "请先登录")
            val orderId = StubStore.text(req.json["order_id"])
            val row = server.store.select(PublishedCommissionRoutes.PUBLISHED) {
                orderId != null && StubStore.text((it["order"] as? Map<*, *>)?.get("id")) == orderId
            }.firstOrNull() ?: return@post server.fail(1002, "订单不存在")
            val artist = StubStore.text(((row["order"] as Map<*, *>)["artist"] as? Map<*, *>)?.get("uid"))
            val isPublisher = row["sid"] == req.sid
            if (!isPublisher && artist != uid) return@post server.fail(1002, "无权操作")
            if (StubStore.text((row["order_abort"] as? Map<*, *>)?.get("status")) == "1") return@post server.fail(1002, "已有中止申请在处理中")
            val reason = server.store.select(REASONS) { StubStore.text(it["type"]) == StubStore.text(req.json["reason_type"]) }.firstOrNull()
                ?: return@post server.fail(1002, "请选择中止原因")
            row["order_abort"] = mapOf(
                "id" to server.store.nextId(), "status" to 1, "status_desc" to "等待对方处理",
                "reason_type_desc" to reason["title"], "responsibility_desc" to reason["group"], "description" to req.json["description"], "type" to if (isPublisher) 2 else 1,
                "refund_result_price" to (StubStore.text(req.json["refund_result_price"])?.toLongOrNull() ?: 0L),
                "images" to req.json["images"], "add_time" to System.currentTimeMillis() / 1000,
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
