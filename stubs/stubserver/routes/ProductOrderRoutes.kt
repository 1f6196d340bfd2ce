// Stand-in for the app server's product order paths behind MINE's bought and sold lists
// (order/OrderApi: list/bought, list/sold, list/goods_related, info/bought, info/sold; order/ProductOrderSearchApi: the order
// search; app/orders/OrderEvaluationApi: the seller's remark and star on an order; app/order/review2/OrderReviewRepository: the review editor's params
// and a product order's review and its change; app/orders/OrderEvaluationApi: an order's reviews for the review detail;
// app/order/abort2/StoreOrderApi: an order's detail and the seller's delivered files, whose files the review editor's file selector offers;
// order/api/OrderApi: the order preview and creating an order; app/orders/PayOrderApi: a pay order's entry and status).
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object ProductOrderRoutes : StubRoutes {
    /**
     * Table of product orders in the list's shape (`product_order_list.model.Order`: id, goods, status,
     * detail_status_desc, artist, buyer, result_price, expected_finish_time, artist_pin, artist_remark, ...)
     * plus `stage`, the list tab it sits under (`OrderRoutes.OrderStatusFilter` id: begin, processing,
     * to_be_evaluated, finish_v2, cancel). The buyer and the seller (`artist`) are told by their `uid`,
     * which the signed-in `sid` gives through `MineRoutes.ACCOUNTS`. The files delivered on the order are its
     * `store_work`, in `orders_base.model.OrderFile`'s shape (id, file_name, file_url, file_type, file_size, add_time,
     * upload_step, work_type, file_category); its `guide`, the detail's interfered info (`orders_base.model.OrderInterferedInfo`).
     */
    const val ORDERS = "product_orders"

    /**
     * The review editor's params (`order_review.model.ReviewEditingConfigPayload`): the quick tags for the
     * seller's (`artist_shortcut_label`) and the buyer's (`buyer_shortcut_label`) review, each `title`, `desc`,
     * `match_desc`, and the notice `evaluation_tip`. Seeded without tags or notice.
     */
    const val REVIEW_PARAMS = "order_review_params"

    /** How many times a posted review may be changed (the stand-in's number); a kept review counts down its `remain_modify_num`. */
    private const val REVIEW_MODIFY_TIMES = 1

    /**
     * Table of pay orders (`BillForOrder` id): "order_id" (a row of [ORDERS]), "amount" in cents and "pay_method"
     * (`PayChannel` id); a physical order's has "physical_order_id" instead (`PhysicalRoutes`), a commission order's "commission_order_id" (`PublishedCommissionRoutes`). Each one is opened unpaid at [EpayRoutes] under the same id; it is paid only once a test
     * calls `EpayRoutes.markPaid`.
     */
    const val PAY_ORDERS = "product_pay_orders"

    /** The pay methods the preview offers (`core.model.pay.PayMethod`): NetEase Pay, which the epay stand-in answers. */
    internal val PAY_METHODS = listOf(
        mapOf("method" to "epayH5", "title" to "网易支付", "icon" to null, "valid" to true, "recommend" to true, "fold" to false),
    )

    override fun seed(store: StubStore) {
        store.obj(REVIEW_PARAMS).putAll(
            mapOf("artist_shortcut_label" to emptyList<Any>(), "buyer_shortcut_label" to emptyList<Any>(), "evaluation_tip" to null)
        )
    }


    private fun side(order: Map<String, Any?>, key: String): String? = StubStore.text((order[key] as? Map<*, *>)?.get("uid"))

    /** The signed-in user's orders on one side: "buyer" (bought) or "artist" (sold). */
    private fun ordersOf(server: StubServer, sid: String?, sideKey: String): List<MutableMap<String, Any?>>? {
        val uid = MineRoutes.uidOf(server, sid) ?: return null
        return server.store.select(ORDERS) { side(it, sideKey) == uid }
    }

    override fun register(server: StubServer) {
        registerOrderCreation(server)
        for ((kind, sideKey) in listOf("bought" to "buyer", "sold" to "artist")) {
            server.get("/napp/store/order/info/$kind") { req ->
                val orders = ordersOf(server, req.sid, sideKey) ?: return@get server.fail(2001, "请先登录")
                fun count(stage: String) = orders.count { StubStore.text(it["stage"]) == stage }
                mapOf(
                    "init_count" to if (req.param("init_count") == "true") count("begin") else null,
                    "working_count" to if (req.param("working_count") == "true") count("processing") else null,
                    "evaluation_tip" to if (req.param("evaluation_tip") == "true") count("to_be_evaluated") > 0 else null,
                )
            }
            server.get("/napp/store/order/list/$kind") { req ->
                val orders = ordersOf(server, req.sid, sideKey) ?: return@get server.fail(2001, "请先登录")
                val stage = req.param("stage")
                val pinnedOnly = req.param("only_artist_pin") == "true"
                // The closet import's "hide imported": orders that a closet's goods already name are left out.
                val hideImported = req.param("filter_showcase_items") == "true"
                val rows = orders.filter {
                    (stage == null || stage == "all" || StubStore.text(it["stage"]) == stage) &&
                        (!pinnedOnly || it["artist_pin"] == true) &&
                        (!hideImported || server.store.select(ClosetRoutes.GOODS) { g -> StubStore.text(g["order_id"]) == StubStore.text(it["id"]) }.isEmpty())
                }
                val ordered = if (req.param("order_by") == "ddl") {
                    rows.sortedBy { (it["expected_finish_time"] as? Number)?.toLong() ?: Long.MAX_VALUE }
                } else {
                    rows.sortedByDescending { (it["pay_time"] as? Number)?.toLong() ?: 0L }
                }
                server.page(req, ordered.map { withReviewStatus(it, sideKey) }, "orders")
            }
            // The order search (order/ProductOrderSearchApi): the user's orders on that side whose id, goods name or
            // other party's name holds the keyword, in the asked stage and order, paged.
            server.get("/napp/search/${kind}_store_order") { req ->
                val orders = ordersOf(server, req.sid, sideKey) ?: return@get server.fail(2001, "请先登录")
                val keyword = req.param("keyword").orEmpty()
                val stage = req.param("stage")
                val otherKey = if (sideKey == "buyer") "artist" else "buyer"
                val rows = orders.filter { order ->
                    (stage == null || stage == "all" || StubStore.text(order["stage"]) == stage) &&
                        listOf(order["id"], (order["goods"] as? Map<*, *>)?.get("name"), (order[otherKey] as? Map<*, *>)?.get("name"))
                            .any { StubStore.text(it).orEmpty().contains(keyword) }
                }
                val ordered = if (req.param("order_by") == "ddl") {
                    rows.sortedBy { (it["expected_finish_time"] as? Number)?.toLong() ?: Long.MAX_VALUE }
                } else {
                    rows.sortedByDescending { (it["pay_time"] as? Number)?.toLong() ?: 0L }
                }
                server.page(req, ordered.map { withReviewStatus(it, sideKey) }, "orders")
            }
        }
        // One goods' orders (order/OrderApi.getGoodsRelatedOrders, the per-product list): the seller's own orders of
        // that goods, newest paid first, paged.
        server.get("/napp/store/order/list/goods_related") { req ->
            val orders = ordersOf(server, req.sid, "artist") ?: return@get server.fail(2001, "请先登录")
            val goodsId = req.param("goods_id") ?: return@get server.fail(1001, "缺少商品")
            val rows = orders.filter { StubStore.text((it["goods"] as? Map<*, *>)?.get("id")) == goodsId }
            server.page(req, rows.sortedByDescending { (it["pay_time"] as? Number)?.toLong() ?: 0L }.map { withReviewStatus(it, "artist") }, "orders")
        }
        server.get("/napp/account/user/evaluation/params") { _ -> server.store.obj(REVIEW_PARAMS) }
        // A review of a product order by its buyer or its seller, kept on the order under that side
        // (`reviews.buyer` / `reviews.artist`); refused for an order the caller neither bought nor sold, a
        // second review by the same side, or a score outside 1 to 5.
        for (path in listOf("/napp/store/order/evaluate", "/napp/overseas_store/order/evaluate")) {
            server.post(path) { req ->
                val uid = MineRoutes.uidOf(server, req.sid) ?: return@post server.fail(2001, "请先登录")
                val order = server.store.find(ORDERS, req.param("order_id"))
                val sideKey = listOf("buyer", "artist").firstOrNull { order != null && side(order, it) == uid }
                    ?: return@post server.fail(1002, "订单不存在")
                val reviews = (order!!["reviews"] as? Map<*, *>).orEmpty()
                if (reviews[sideKey] != null) return@post server.fail(1002, "已经评价过了")
                val score = req.param("score")?.toDoubleOrNull()?.toInt()
                if (score == null || score !in 1..5) return@post server.fail(1002, "请选择评分")
                val review = mapOf(
                    "score" to score, "content" to req.param("content").orEmpty(), "images" to (req.json["images"] ?: emptyList<Any>()),
                    "add_time" to System.currentTimeMillis() / 1000, "remain_modify_num" to REVIEW_MODIFY_TIMES,
                )
                server.store.update(ORDERS, StubStore.text(order["id"]), mapOf("reviews" to reviews + (sideKey to review)))
                emptyMap<String, Any?>()
            }
        }
        // A change of the caller's own review (its id as the list answers it: "<order id>_<side>") while it has changes
        // left; refused for another's review, none left, or a score outside 1 to 5.
        server.post("/napp/store/order/evaluation/modify") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@post server.fail(2001, "请先登录")
            val reviewId = req.param("review_id").orEmpty()
            val order = server.store.find(ORDERS, reviewId.substringBeforeLast("_"))
            val sideKey = reviewId.substringAfterLast("_")
            val reviews = (order?.get("reviews") as? Map<*, *>).orEmpty()
            val review = (reviews[sideKey] as? Map<*, *>)?.takeIf { side(order!!, sideKey) == uid }
                ?: return@post server.fail(1002, "评价不存在")
            val left = (review["remain_modify_num"] as? Number)?.toInt() ?: 0
            if (left <= 0) return@post server.fail(1002, "评价修改次数已用完")
            val score = req.param("score")?.toDoubleOrNull()?.toInt()
            if (score == null || score !in 1..5) return@post server.fail(1002, "请选择评分")
            val changed = review + mapOf(
                "score" to score, "content" to req.param("content").orEmpty(), "images" to (req.json["images"] ?: emptyList<Any>()),
                "remain_modify_num" to left - 1,
            )
            server.store.update(ORDERS, StubStore.text(order!!["id"]), mapOf("reviews" to reviews + (sideKey to changed)))
            emptyMap<String, Any?>()
        }
        // An order's reviews as kept by the evaluate paths (`OrderReviewDetailPayload`: each side's review with the
        // order's buyer and seller, `is_my_evaluation` telling the caller's own); refused for an order the caller
        // neither bought nor sold.
        for ((path, orderType) in listOf("/napp/store/order/evaluation/list" to 1, "/napp/overseas_store/order/evaluation/list" to 6)) {
            server.get(path) { req ->
                val uid = MineRoutes.uidOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
                val order = server.store.find(ORDERS, req.param("order_id"))
                    ?.takeIf { side(it, "buyer") == uid || side(it, "artist") == uid }
                    ?: return@get server.fail(1002, "订单不存在")
                fun user(key: String) = (order[key] as? Map<*, *>)?.let { it + ("is_my_evaluation" to (side(order, key) == uid)) }
                val reviews = (order["reviews"] as? Map<*, *>).orEmpty()
                mapOf("evaluation_list" to listOf("buyer" to 2, "artist" to 1).mapNotNull { (sideKey, type) ->
                    (reviews[sideKey] as? Map<*, *>)?.let { review ->
                        mapOf(
                            "id" to "${order["id"]}_$sideKey", "type" to type, "score" to review["score"],
                            "content" to review["content"], "add_time" to (review["add_time"] ?: 0), "images" to review["images"],
                            "buyer" to user("buyer"), "artist" to user("artist"), "order_type" to orderType, "order_id" to order["id"],
                            "remain_modify_num" to review["remain_modify_num"].takeIf { side(order, sideKey) == uid },
                        )
                    }
                })
            }
        }
        // An order's detail (`product_order_detail.model.OrderDetailPayloads`) to its buyer or seller, from the kept
        // row: what the row lacks of the detail's required fields reads as none (no files, no fee, one stage);
        // refused for an order the caller neither bought nor sold. An unpaid order (status 0) shows its buyer its pay
        // order and the pay methods.
        server.get("/napp/store/order/detail/workstation") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val order = server.store.find(ORDERS, req.param("order_id"))
                ?.takeIf { side(it, "buyer") == uid || side(it, "artist") == uid }
                ?: return@get server.fail(1002, "订单不存在")
            val price = order["result_price"] ?: 0L
            mapOf(
                "order" to mapOf(
                    "store_work" to emptyList<Any>(), "total_step" to 1, "add_time" to 0L, "artist_service_fee" to 0L,
                    "artist_pay_rate" to "0", "real_result_price" to price, "pay_price" to price,
                ) + order,
                "extras" to mapOf("store_work_max_count" to 50, "store_work_max_size" to 500L * 1024 * 1024, "guide" to order["guide"]),
                "current_step" to mapOf("name" to "", "pay_percent" to "100", "step" to 1),
            ) + unpaidFor(server, order, uid)
        }
        // The seller's delivery (OrderDetailViewModel.addOrderFile through StoreOrderApi.addWorks): the uploaded "works" added to
        // the order's `store_work`; refused for an order not sold by the caller.
        server.post("/napp/store/order/work/add") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@post server.fail(2001, "请先登录")
            val order = server.store.find(ORDERS, req.param("order_id"))?.takeIf { side(it, "artist") == uid }
                ?: return@post server.fail(1002, "订单不存在")
            val now = System.currentTimeMillis() / 1000
            val added = (req.json["works"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>().map { work ->
                mapOf(
                    "id" to "w" + server.store.nextId(), "file_name" to work["file_name"], "file_url" to work["file_url"],
                    "file_type" to work["file_type"], "file_size" to work["file_size"], "add_time" to now, "upload_step" to 1,
                )
            }
            server.store.update(ORDERS, StubStore.text(order["id"]), mapOf("store_work" to (order["store_work"] as? List<*>).orEmpty() + added))
            emptyMap<String, Any?>()
        }
        // The seller's own remark and star on a sold order; an order not sold by the caller is refused.
        for ((action, field) in listOf("remark" to "artist_remark", "pin" to "artist_pin")) {
            server.post("/napp/store/order/remark/$action") { req ->
                val uid = MineRoutes.uidOf(server, req.sid) ?: return@post server.fail(2001, "请先登录")
                val id = req.param("order_id") ?: return@post server.fail(1001, "缺少订单")
                val order = server.store.find(ORDERS, id)?.takeIf { side(it, "artist") == uid }
                    ?: return@post server.fail(1002, "订单不存在")
                server.store.update(ORDERS, StubStore.text(order["id"]), mapOf(field to req.json[field]))
                emptyMap<String, Any?>()
            }
        }
    }

    /** An unpaid order's pay order (`PayOrderInfo`) and pay methods for its buyer; none for a paid one or for the seller. */
    private fun unpaidFor(server: StubServer, order: Map<String, Any?>, uid: String): Map<String, Any?> {
        if ((order["status"] as? Number)?.toInt() != 0 || side(order, "buyer") != uid) return emptyMap()
        val payOrder = server.store.select(PAY_ORDERS) { StubStore.text(it["order_id"]) == StubStore.text(order["id"]) }.lastOrNull()
            ?: return emptyMap()
        return mapOf("pay_order" to mapOf("id" to payOrder["id"]), "pay_methods" to PAY_METHODS)
    }

    /** The goods row that the caller may buy, or the refusal: not signed in, unknown goods, the caller's own goods. */
    private fun goodsToBuy(server: StubServer, req: stubserver.StubRequest): Pair<Map<String, Any?>?, stubserver.StubResponse?> {
        val uid = MineRoutes.uidOf(server, req.sid) ?: return null to server.fail(2001, "请先登录")
        val goods = server.store.find(ProductRoutes.GOODS, req.param("goods_id")) ?: return null to server.fail(1002, "商品不存在")
        if (side(goods, "user") == uid) return null to server.fail(1002, "不能购买自己的商品")
        return goods to null
    }

    /**
     * Goods sold only from an age on (their `age_limit`, taken here as years): a buyer without a passed real-name auth
     * (`RealNameAuthRoutes.REALNAME_APPLICATIONS` status 3) is refused with the kind `goods_realname_limit`, one whose ID
     * number's birth year makes them younger with `goods_age_limit` (the kind in the answer's `extra`, as the app reads it).
     */
    private fun ageRefusal(server: StubServer, goods: Map<String, Any?>, sid: String?): stubserver.StubResponse? {
        val minAge = (goods["age_limit"] as? Number)?.toInt() ?: 0
        if (minAge <= 0) return null
        val auth = server.store.find(RealNameAuthRoutes.REALNAME_APPLICATIONS, MineRoutes.uidOf(server, sid))?.takeIf { StubStore.text(it["status"]) == "3" }
            ?: return server.fail(1003, "该商品需完成实名认证后购买", extra = "goods_realname_limit")
        val birthYear = StubStore.text(auth["idcard_no"])?.takeIf { it.length == 18 }?.substring(6, 10)?.toIntOrNull() ?: 0
        if (java.time.Year.now().value - birthYear >= minAge) return null
        return server.fail(1003, "该商品仅向${minAge}周岁以上的用户出售", extra = "goods_age_limit")
    }

    /** The goods as an order holds them (`product_orders.ProductForOrder`). */
    private fun forOrder(goods: Map<String, Any?>): Map<String, Any?> = mapOf(
        "id" to goods["id"], "name" to goods["name"], "price" to goods["price"], "category" to (goods["category"] ?: "1"),
        "category_desc" to (goods["category_desc"] ?: ""), "cover_image" to goods["cover_image"],
        "version" to (goods["version"] ?: "1"), "auto_delivery" to goods["auto_delivery"],
    )

    /** The pay order's elements (`BillPayElementPayloads`): its id and NetEase Pay's page for it. */
    internal fun payElements(server: StubServer, payOrder: Map<String, Any?>): Map<String, Any?> {
        val id = StubStore.text(payOrder["id"])
        return mapOf(
            "pay_order" to mapOf("id" to id),
            "front_pay_resp" to mapOf("pay_url" to "${server.baseUrl}/epay/pay?order_id=$id", "app_params" to null, "sign" to null),
        )
    }

    private fun registerOrderCreation(server: StubServer) {
        // `OrderPreviewResponse`: the goods as the order takes them, their owner as the seller, the fee breakdown
        // (no service fee here) and the buyer's accounts, which hold nothing.
        server.get("/napp/store/order/preview") { req ->
            val (goods, refusal) = goodsToBuy(server, req)
            if (goods == null) return@get refusal!!
            val price = (goods["price"] as? Number)?.toLong() ?: 0L
            mapOf(
                "artist" to goods["user"],
                "goods" to forOrder(goods),
                "pay_methods" to PAY_METHODS,
                "pay_order" to mapOf("money" to price, "result_price" to price, "service_fee" to 0L, "pay_rate" to "0"),
                "account" to mapOf("is_paypwd_setted" to false, "employer_money" to 0L, "epay_money" to 0L, "wyb_artist_money" to 0L),
            )
        }
        // An unpaid order on the goods at the price the preview showed, with its pay order opened unpaid at the
        // epay stand-in; refused without a pay method, for goods not to be bought, or at another price or version.
        server.post("/napp/store/order/create") { req ->
            val (goods, refusal) = goodsToBuy(server, req)
            if (goods == null) return@post refusal!!
            val method = req.param("pay_method") ?: return@post server.fail(1001, "请选择支付方式")
            ageRefusal(server, goods, req.sid)?.let { return@post it }
            val price = (goods["price"] as? Number)?.toLong() ?: 0L
            if (req.param("price")?.toDoubleOrNull()?.toLong() != price || req.param("version") != StubStore.text(goods["version"] ?: "1")) {
                return@post server.fail(1002, "商品信息已变更，请重新下单")
            }
            val buyer = MineRoutes.accountOf(server, req.sid)
            val order = server.store.insert(
                ORDERS,
                mapOf(
                    "goods" to forOrder(goods), "artist" to goods["user"], "buyer" to buyer, "result_price" to price,
                    "status" to 0, "detail_status_desc" to "待付款", "stage" to "begin", "agreement_urls" to req.json["agreement_urls"],
                ),
            )
            val payOrder = server.store.insert(PAY_ORDERS, mapOf("order_id" to order["id"], "amount" to price, "pay_method" to method))
            EpayRoutes.openOrder(server.store, StubStore.text(payOrder["id"])!!, "%.2f".format(price / 100.0), StubStore.text(goods["name"]).orEmpty())
            payElements(server, payOrder)
        }
        // Paying an unpaid pay order again; refused for one not opened or already paid.
        server.post("/napp/trade/pay_order/entry") { req ->
            val payOrder = server.store.find(PAY_ORDERS, req.param("pay_order_id")) ?: return@post server.fail(1002, "支付单不存在")
            if (EpayRoutes.status(server.store, StubStore.text(payOrder["id"])!!) == EpayRoutes.PAID) return@post server.fail(1002, "订单已支付")
            payElements(server, payOrder)
        }
        // `StatusResponse`: paid (1) once the epay stand-in's order is marked paid, else waiting (0).
        server.get("/napp/trade/pay_order/status") { req ->
            val payOrder = server.store.find(PAY_ORDERS, req.param("pay_order_id")) ?: return@get server.fail(1002, "支付单不存在")
            val paid = EpayRoutes.status(server.store, StubStore.text(payOrder["id"])!!) == EpayRoutes.PAID
            mapOf("pay_order" to mapOf("status" to if (paid) 1 else 0), "pay_fail_msg" to null)
        }
    }

    /** An order as one side's list shows it: its `evaluate_status` is that side's own, reviewed ("1") once it has reviewed. */
    private fun withReviewStatus(order: Map<String, Any?>, sideKey: String): Map<String, Any?> =
        if ((order["reviews"] as? Map<*, *>)?.get(sideKey) != null) order + ("evaluate_status" to "1") else order
}
