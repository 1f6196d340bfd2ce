// Stand-in for the app server's commission order abort paths (commission/abort/AbortApi): an abort request's detail
// with its commission and order, and the answers to it: the other party agrees or rejects, the applicant recalls; each
// only while the request waits (else refused with the status-changed notice), and only by a party of the order.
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

    override fun register(server: StubServer) {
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
