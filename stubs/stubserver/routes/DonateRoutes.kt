// Stand-in for the app server's donate order paths that the donate detail calls (donate/order/DonateOrderApi: an order's
// detail and its recall; order/donate/DonateOrderApi: its pay preview and paying it, opened unpaid at the epay stand-in). The project detail's donate tip (PublishedCommissionRoutes' workstation, "order_donate") names
// the latest of these on its order.
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object DonateRoutes : StubRoutes {
    /**
     * Donate orders in `order_donate.model.ElbeTroDetail`'s shape (id, result_price, content, content_tag, images, status: an
     * `OrderStatus2` id, 0 waiting to be paid, 3 canceled; status_title, expired_time_desc, buyer, artist, target_order: the
     * related order's `DonateRelatedOrder`, timeline, add_time) plus "extras" (`ElbeTroDetailPayloads.Extras`: the skin's
     * im_msg_skin_config, donate_split_tip, ...).
     */
    const val ORDERS = "donate_orders"

    private fun partyOf(row: Map<String, Any?>, uid: String?): Boolean =
        uid != null && listOf("buyer", "artist").any { StubStore.text((row[it] as? Map<*, *>)?.get("uid")) == uid }

    /** The latest donate order on the commission or product order [orderId], as the order's pages name it. */
    fun latestOn(server: StubServer, orderId: String?): Map<String, Any?>? =
        server.store.select(ORDERS) { StubStore.text((it["target_order"] as? Map<*, *>)?.get("order_id")) == orderId }.lastOrNull()

    override fun register(server: StubServer) {
        server.get("/napp/donate/order/detail") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val row = server.store.find(ORDERS, req.param("order_id"))?.takeIf { partyOf(it, uid) }
                ?: return@get server.fail(1002, "打赏订单不存在")
            mapOf("order" to row - "extras", "extras" to row["extras"])
        }
        server.post("/napp/donate/order/cancel") { req ->
            // Only the order's parties, and only while it waits to be paid; the recall is kept on its timeline.
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@post server.fail(2001, "请先登录")
            val row = server.store.find(ORDERS, req.param("order_id"))?.takeIf { partyOf(it, uid) }
                ?: return@post server.fail(1002, "打赏订单不存在")
            if (StubStore.text(row["status"]) != "0") return@post server.fail(1002, "打赏状态已变更，无法撤回")
            val timeline = (row["timeline"] as? List<*>).orEmpty() + mapOf("title" to "打赏已撤回", "create_time" to System.currentTimeMillis() / 1000)
            server.store.update(ORDERS, row["id"], mapOf("status" to 3, "status_title" to "已撤回", "timeline" to timeline))
            emptyMap<String, Any?>()
        }
        server.get("/napp/donate/order/preview") { req ->
            // The buyer's pay preview (`ElbeTroPayPreviewInfo`): the amount with no service fee, the pay methods and the
            // buyer's accounts, which hold nothing; no pay order yet ("id" null: paying creates it).
            val row = toPay(server, req) ?: return@get server.fail(1002, "打赏订单不存在")
            if (StubStore.text(row["status"]) != "0") return@get server.fail(1002, "打赏状态已变更")
            val price = (row["result_price"] as? Number)?.toLong() ?: 0L
            mapOf(
                "account" to mapOf("epay_money" to 0L, "employer_money" to 0L),
                "pay_methods" to ProductOrderRoutes.PAY_METHODS,
                "pay_order" to mapOf(
                    "id" to null, "money" to price, "service_fee" to 0L, "pay_rate" to "0", "result_price" to price,
                    "artist_service_fee" to 0L, "artist_pay_rate" to "0", "expired_time" to (row["expired_time"] ?: 0L),
                ),
                "privilege_name" to null,
            )
        }
        server.post("/napp/donate/order/pay") { req ->
            // A pay order for the donation (a row of ProductOrderRoutes.PAY_ORDERS with its "donate_order_id"), opened unpaid.
            val row = toPay(server, req) ?: return@post server.fail(1002, "打赏订单不存在")
            if (StubStore.text(row["status"]) != "0") return@post server.fail(1002, "打赏状态已变更")
            val method = req.param("pay_method") ?: return@post server.fail(1001, "请选择支付方式")
            val price = (row["result_price"] as? Number)?.toLong() ?: 0L
            val payOrder = server.store.insert(ProductOrderRoutes.PAY_ORDERS, mapOf("donate_order_id" to row["id"], "amount" to price, "pay_method" to method))
            EpayRoutes.openOrder(server.store, StubStore.text(payOrder["id"])!!, "%.2f".format(price / 100.0))
            ProductOrderRoutes.payElements(server, payOrder)
        }
    }

    /** The donate order [req] names, when the caller is its buyer (who pays it). */
    private fun toPay(server: StubServer, req: stubserver.StubRequest): Map<String, Any?>? {
        val uid = MineRoutes.uidOf(server, req.sid) ?: return null
        return server.store.find(ORDERS, req.param("order_id"))
            ?.takeIf { StubStore.text((it["buyer"] as? Map<*, *>)?.get("uid")) == uid }
    }
}
