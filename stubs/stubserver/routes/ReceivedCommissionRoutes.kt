// Stand-in for the app server's paths of MINE's received commission list (app/commission/request/CommissionApi:
// the artist's commission orders by stage and their summary; app/orders/OrderEvaluationApi: the artist's remark and star).
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object ReceivedCommissionRoutes : StubRoutes {
    /**
     * The commission orders artists took: a `ReceivedProject` (order, commission, cover_image, status_info,
     * remind_info) + the artist's "sid" and its "stage" (an `OrderProgress` id); the row's "id" is its order's id.
     */
    const val RECEIVED = "received_commission_orders"

    @Suppress("UNCHECKED_CAST")
    private fun order(row: Map<String, Any?>) = row["order"] as MutableMap<String, Any?>

    override fun register(server: StubServer) {
        fun mine(sid: String?) = server.store.select(RECEIVED) { sid != null && it["sid"] == sid }
        server.get("/napp/commission/order/list/received") { req ->
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            // One stage's orders, only the starred ones when asked; "ddl" orders by the commission's earliest deadline.
            var rows = mine(sid).filter { it["stage"] == req.param("stage") }
            if (req.param("only_artist_pin") == "true") rows = rows.filter { order(it)["artist_pin"] == true }
            if (req.param("order_by") == "ddl") rows = rows.sortedBy { ((it["commission"] as Map<*, *>)["deadline"] as Number).toLong() }
            server.page(req, rows.map { it - setOf("id", "sid", "stage") }, "orders").also {
                it["extra"] = mapOf("project_receive_count" to rows.size.takeIf { req.param("return_count") == "true" })
            }
        }
        server.get("/napp/commission/order/info/received") { req ->
            val rows = mine(req.sid ?: return@get server.fail(2001, "请先登录"))
            mapOf(
                "working_count" to rows.count { it["stage"] == "processing" }.takeIf { req.param("working_count") == "true" },
                "evaluation_tip" to rows.any { it["stage"] == "to_be_evaluated" && StubStore.text(order(it)["evaluate_status"]) != "1" }
                    .takeIf { req.param("evaluation_tip") == "true" },
            )
        }
        // The artist's own remark and star on a received order; an order the caller didn't take is refused.
        for ((action, field) in listOf("remark" to "artist_remark", "pin" to "artist_pin")) {
            server.post("/napp/commission/order/remark/$action") { req ->
                val sid = req.sid ?: return@post server.fail(2001, "请先登录")
                val row = server.store.find(RECEIVED, req.json["order_id"])?.takeIf { it["sid"] == sid }
                    ?: return@post server.fail(1002, "订单不存在")
                order(row)[field] = req.json[field]
                emptyMap<String, Any?>()
            }
        }
    }
}
