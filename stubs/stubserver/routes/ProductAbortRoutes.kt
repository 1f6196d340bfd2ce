// Stand-in for the app server's product order abort paths (app/order/abort2/AbortActionService): an abort request's
// detail with its order, and the answers to it: the other party agrees or rejects, the applicant recalls; each only
// while the request waits (else refused with the status-changed notice), and only by a party of the order.
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object ProductAbortRoutes : StubRoutes {
    /**
     * Table of abort requests on product orders, in `product_order_detail.model.abort.OrderAbortDetail`'s shape (id, status:
     * 1 waiting, 3 rejected, 4 recalled, 6 both agreed; status_desc, reason_type_desc, responsibility_desc, description,
     * type: the applicant's side, 1 seller or 2 buyer; refund_pay_price, ...) plus `order_id`, a row of
     * [ProductOrderRoutes.ORDERS]. An agree with `check_undeleted_work` on an order that has delivered files
     * (`store_work`) is refused with the extra `exist_current_step_work`.
     */
    const val ABORTS = "product_order_aborts"

    private val ANSWERS = mapOf("agree" to (6 to "双方已同意中止"), "reject" to (3 to "对方已拒绝中止"), "cancel" to (4 to "申请已撤回"))

    private fun uidOf(order: Map<String, Any?>, key: String): String? = StubStore.text((order[key] as? Map<*, *>)?.get("uid"))

    override fun register(server: StubServer) {
        server.get("/napp/store/abort/detail") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val (abort, order) = abortOf(server, req.param("abort_id"), uid) ?: return@get server.fail(1002, "中止记录不存在")
            val price = order["result_price"] ?: 0L
            val amounts = listOf(
                "result_price", "real_result_price", "refund_pay_price", "refund_result_price", "refund_service_fee",
                "wanted_artist_service_fee", "refund_artist_service_fee", "original_pay_price", "original_result_price",
            ).associateWith { 0L }
            mapOf(
                "order_abort" to amounts + mapOf("add_time" to 0L, "process_steps" to emptyList<Any>()) + abort,
                "order" to mapOf("pay_price" to price, "pay_rate" to "0") + order,
                "accepted_step" to null,
            )
        }
        for ((action, answer) in ANSWERS) {
            server.post("/napp/store/abort/$action") { req ->
                val uid = MineRoutes.uidOf(server, req.sid) ?: return@post server.fail(2001, "请先登录")
                val (abort, order) = abortOf(server, req.param("abort_id"), uid) ?: return@post server.fail(1002, "中止记录不存在")
                val applicant = uidOf(order, if (StubStore.text(abort["type"]) == "1") "artist" else "buyer")
                // The applicant may only recall; the other party may only agree or reject.
                if ((action == "cancel") != (applicant == uid)) return@post server.fail(1002, "无权操作")
                if (StubStore.text(abort["status"]) != "1") return@post server.fail(1002, "中止状态已变更", extra = "status_changed")
                if (action == "agree" && req.json["check_undeleted_work"] == true && (order["store_work"] as? List<*>).orEmpty().isNotEmpty()) {
                    return@post server.fail(1002, "当前阶段还有作品，确定同意中止吗？", extra = "exist_current_step_work")
                }
                server.store.update(ABORTS, StubStore.text(abort["id"]), mapOf("status" to answer.first, "status_desc" to answer.second))
                emptyMap<String, Any?>()
            }
        }
    }

    /** The abort and its order, when the caller bought or sold that order. */
    private fun abortOf(server: StubServer, id: String?, uid: String): Pair<Map<String, Any?>, Map<String, Any?>>? {
        val abort = server.store.find(ABORTS, id) ?: return null
        val order = server.store.find(ProductOrderRoutes.ORDERS, abort["order_id"])
            ?.takeIf { uidOf(it, "buyer") == uid || uidOf(it, "artist") == uid } ?: return null
        return abort to order
    }
}
