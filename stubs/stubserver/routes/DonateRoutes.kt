// Stand-in for the app server's donate order paths that the donate detail and the donate form call (donate/order/DonateOrderApi:
// an order's detail and its recall, the form's prepare, price and create, wearing a message skin; order/donate/DonateOrderApi:
// its pay preview and paying it, opened unpaid at the epay stand-in). The project detail's donate tip
// (PublishedCommissionRoutes' workstation, "order_donate") names the latest of these on its order.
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

    /** Each user's message skins (`PrepareDonatePayloads.IMSkinInfo`: wear_status, im_msg_skin), keyed by the user's "uid". */
    const val SKINS = "donate_im_msg_skins"

    /** The content tags the artist's donate form offers. */
    val CONTENT_TAGS = listOf("加急", "加细化", "加背景")

    private fun partyOf(row: Map<String, Any?>, uid: String?): Boolean =
        uid != null && listOf("buyer", "artist").any { StubStore.text((row[it] as? Map<*, *>)?.get("uid")) == uid }

    /** The latest donate order on the commission or product order [orderId], as the order's pages name it. */
    fun latestOn(server: StubServer, orderId: String?): Map<String, Any?>? =
        server.store.select(ORDERS) { StubStore.text((it["target_order"] as? Map<*, *>)?.get("order_id")) == orderId }.lastOrNull()

    /** The commission order [orderId] (a PublishedCommissionRoutes row with its order) and its two parties, for a party [uid]. */
    private fun donatable(server: StubServer, uid: String, orderId: String?): Triple<Map<String, Any?>, Map<String, Any?>, Map<String, Any?>>? {
        val row = server.store.select(PublishedCommissionRoutes.PUBLISHED) { StubStore.text((it["order"] as? Map<*, *>)?.get("id")) == orderId }
            .firstOrNull() ?: return null
        fun user(u: Map<*, *>?) = mapOf("uid" to StubStore.text(u?.get("uid")), "name" to u?.get("name"), "avatar" to (u?.get("avatar") ?: ""), "accid" to ChatRoutes.nimAccountOf(server, u)["accid"])
        val artist = user((row["order"] as Map<*, *>)["artist"] as? Map<*, *>)
        val buyer = user(MineRoutes.accountOf(server, row["sid"] as? String))
        return Triple(row, buyer, artist).takeIf { uid == buyer["uid"] || uid == artist["uid"] }
    }

    override fun register(server: StubServer) {
        server.get("/napp/donate/order/prepare") { req ->
            // The form's data (`PrepareDonatePayloads`) for a party of the order: both parties, the order, the tags, the
            // caller's message skins and whether the two have another commission order (the form's 切换订单).
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val (row, buyer, artist) = donatable(server, uid, req.param("order_id")) ?: return@get server.fail(1002, "订单不存在")
            val order = row["order"] as Map<*, *>
            val commission = row["commission"] as Map<*, *>
            mapOf(
                "content_tag" to CONTENT_TAGS, "order_expire_tip" to "约稿人 7 天内未确认，打赏将自动取消", "order_remind_tip" to null,
                "buyer" to buyer, "artist" to artist,
                "has_more_order" to (server.store.select(PublishedCommissionRoutes.PUBLISHED) { it["sid"] == row["sid"] && it["order"] != null }
                    .count { StubStore.text(((it["order"] as Map<*, *>)["artist"] as? Map<*, *>)?.get("uid")) == artist["uid"] } > 1),
                "target_order" to mapOf(
                    "order_id" to order["id"], "order_type" to 2, "title" to commission["title"], "target_id" to commission["id"],
                    "result_price" to order["result_price"], "pay_rate" to order["pay_rate"], "artist_pay_rate" to null, "service_fee_option" to 1,
                ),
                "user_im_msg_skin_list" to server.store.select(SKINS) { it["uid"] == uid }.map { it - setOf("id", "uid") },
            )
        }
        server.get("/napp/donate/order/calculate") { req ->
            // The buyer pays the (zero) service fee: the artist receives the whole amount.
            val price = req.param("price")?.toLongOrNull()?.takeIf { it > 0 } ?: return@get server.fail(1001, "请输入打赏金额")
            mapOf(
                "artist_service_fee" to 0L, "service_fee" to 0L, "real_result_price" to price, "result_price" to price, "pay_price" to price,
                "service_fee_option" to 1, "original_service_fee" to null, "fee_tag" to null, "fee_tag_desc" to null,
            )
        }
        server.post("/napp/donate/order/create") { req ->
            // A donation on the order by either party, kept waiting to be paid by the buyer (status 0); below ¥1 is refused.
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@post server.fail(2001, "请先登录")
            val (row, buyer, artist) = donatable(server, uid, req.param("order_id")) ?: return@post server.fail(1002, "订单不存在")
            val price = req.param("price")?.toLongOrNull() ?: return@post server.fail(1001, "请输入打赏金额")
            if (price < 100) return@post server.fail(1001, "打赏金额不能少于1元")
            val order = row["order"] as Map<*, *>
            val commission = row["commission"] as Map<*, *>
            val created = server.store.insert(
                ORDERS,
                mapOf(
                    "result_price" to price, "content" to req.json["content"], "content_tag" to req.json["content_tag"],
                    "images" to req.json["images"], "status" to 0, "status_title" to "待约稿人支付", "buyer" to buyer, "artist" to artist,
                    "add_time" to System.currentTimeMillis() / 1000,
                    "target_order" to mapOf("order_id" to order["id"], "order_type" to 2, "title" to commission["title"], "target_id" to commission["id"], "result_price" to order["result_price"]),
                ),
            )
            mapOf("order" to mapOf("id" to created["id"]))
        }
        server.post("/napp/decorate/im_msg_skin/wear_update") { req ->
            // The caller wears one of their skins; the others are taken off.
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@post server.fail(2001, "请先登录")
            val mine = server.store.select(SKINS) { it["uid"] == uid }
            val id = req.param("im_msg_skin_id")
            if (mine.none { StubStore.text((it["im_msg_skin"] as Map<*, *>)["id"]) == id }) return@post server.fail(1002, "皮肤不存在")
            mine.forEach { it["wear_status"] = if (StubStore.text((it["im_msg_skin"] as Map<*, *>)["id"]) == id) 1 else 0 }
            emptyMap<String, Any?>()
        }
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
