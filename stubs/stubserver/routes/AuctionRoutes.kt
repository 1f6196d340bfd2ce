// Stand-in for the app server's auction list paths behind MINE's my-bids page (app/auction/my/MyAuctionRepository:
// the caller's bid auctions and subscribed auctions, by stage), and for bidding on an auction product from its page
// (app/auction/AuctionApi.fetchBidPreview and placeBid; the goods detail's auction parts, see detailOf), and for
// subscribing to an auction product (app/product/collection/ProductCollectionApi.addFolderSubscription and its
// cancel), and for the page's auction dialogs (AuctionApi.fetchMyBidHistory, the buyer's deposit: ProductApi.
// getAuctionDepositPreview and AuctionApi.payDeposit, the buy-out: fetchInterceptionPreview and payInterception),
// answered from the auctions the store holds.
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object AuctionRoutes : StubRoutes {
    /**
     * Table of auctions in the shape of `products.model.ProductAuctioningStateInfo` (id, begin_time, end_time,
     * deposit, price, final_price, bidder_count, current_highest_price, win_store_order_id, order_pay_expired_time,
     * bid_status_type, goods: id, name, cover_image, user) plus `stage` (`auction.model.AuctionStatus` id:
     * prediction, processing, finish), `winner_sid` (the session that won it) and `paid`; for bidding also
     * `real_status` (`app.status3.AuctionStatus` id, 2 = at auction), `bid_increment` (cents), `reserve_price`,
     * `interception_price` and `max_bid_price`.
     */
    const val AUCTIONS = "auctions"

    /** Table of bids: "sid", "auction_id", "price"; "id" = "<sid>/<auction_id>". */
    const val BIDS = "auction_bids"

    /** Table of auction subscriptions: "sid", "auction_id"; "id" = "<sid>/<auction_id>". */
    const val SUBSCRIPTIONS = "auction_subscriptions"

    /** Table of paid buyer deposits: "sid", "auction_id"; "id" = "<sid>/<auction_id>". */
    const val DEPOSITS = "auction_deposits"

    /** The auction of goods [goodsId], if one holds it. */
    private fun auctionOfGoods(server: StubServer, goodsId: String?): Map<String, Any?>? =
        server.store.select(AUCTIONS) { StubStore.text((it["goods"] as? Map<*, *>)?.get("id")) == goodsId }.lastOrNull()

    private fun cents(value: Any?): Long? = (value as? Number)?.toLong()

    /** The lowest price a new bid may have: one step above the highest bid, or above the starting price without one. */
    private fun minBid(row: Map<String, Any?>): Long =
        (cents(row["current_highest_price"]) ?: cents(row["price"]) ?: 0L) + (cents(row["bid_increment"]) ?: 0L)

    /** Whether the session [sid] still owes the auction's deposit before it may bid. */
    private fun needsDeposit(server: StubServer, row: Map<String, Any?>, sid: String): Boolean =
        (cents(row["deposit"]) ?: 0L) > 0L && depositRecord(server, sid, StubStore.text(row["id"])) == null

    /**
     * The session [sid]'s paid deposit on auction [auctionId] (its "created_at"): a row in DEPOSITS, or the deposit's pay
     * order (`/deposit/buyer/pay`) once the epay stand-in has it paid; null while unpaid.
     */
    private fun depositRecord(server: StubServer, sid: String, auctionId: String?): Map<String, Any?>? =
        server.store.find(DEPOSITS, "$sid/$auctionId")
            ?: server.store.select(ProductOrderRoutes.PAY_ORDERS) { it["sid"] == sid && it["deposit_auction_id"] == auctionId }
                .firstOrNull { EpayRoutes.status(server.store, StubStore.text(it["id"])!!) == EpayRoutes.PAID }

    /** The auction's `real_status`: 5 (finished by interception) once a buy-out's pay order for it is paid, else its row's. */
    private fun status(server: StubServer, row: Map<String, Any?>): String? =
        if (server.store.select(ProductOrderRoutes.PAY_ORDERS) { it["interception_auction_id"] == row["id"] }
                .any { EpayRoutes.status(server.store, StubStore.text(it["id"])!!) == EpayRoutes.PAID }) "5"
        else StubStore.text(row["real_status"])

    /** `AuctionDepositPayPreviewInfoPayload`: the amount to pay, the pay methods and the caller's accounts, which hold nothing. */
    private fun payPreview(amountCents: Long): Map<String, Any?> = mapOf(
        "pay_order" to mapOf("money" to amountCents),
        "pay_methods" to ProductOrderRoutes.PAY_METHODS,
        "account" to mapOf("is_paypwd_setted" to false, "employer_money" to 0L, "epay_money" to 0L, "wyb_artist_money" to 0L),
    )

    /** A pay order of [amountCents] tied by [keys] to what it pays, opened unpaid at the epay stand-in; its pay elements. */
    private fun openPayOrder(server: StubServer, keys: Map<String, Any?>, amountCents: Long, method: String, name: String): Map<String, Any?> {
        val payOrder = server.store.insert(
            ProductOrderRoutes.PAY_ORDERS,
            keys + mapOf("amount" to amountCents, "pay_method" to method, "created_at" to System.currentTimeMillis() / 1000),
        )
        EpayRoutes.openOrder(server.store, StubStore.text(payOrder["id"])!!, "%.2f".format(amountCents / 100.0), name)
        return ProductOrderRoutes.payElements(server, payOrder)
    }

    /**
     * The goods detail's auction parts for goods [goodsId] as the session [sid] sees them: the goods' fields "auction"
     * (`CurrentAuctionInfo`), "goods_auction_info" (`ProductGoodsAuctionInfo`) and "subscription_count", and the extras'
     * "auction_info" (`ProductDetailExtras.AuctionExtras`: the caller's bidder status) and "goods_has_subscribe" (whether
     * the caller subscribed to it); null for goods no auction holds.
     */
    fun detailOf(server: StubServer, goodsId: String?, sid: String?): Pair<Map<String, Any?>, Map<String, Any?>>? {
        val row = auctionOfGoods(server, goodsId) ?: return null
        val id = StubStore.text(row["id"])
        val bids = server.store.select(BIDS) { StubStore.text(it["auction_id"]) == id }
        val goods = mapOf(
            "auction" to mapOf(
                "id" to id, "begin_time" to row["begin_time"], "end_time" to row["end_time"], "interception_time" to null,
                "real_status" to status(server, row), "price" to row["price"], "final_price" to row["final_price"],
                "current_highest_id" to bids.maxByOrNull { cents(it["price"]) ?: 0L }?.get("id"),
                "current_highest_price" to row["current_highest_price"], "bid_count" to bids.size,
            ),
            "goods_auction_info" to mapOf(
                "deposit" to row["deposit"], "price" to row["price"], "reserve_price" to row["reserve_price"],
                "interception_price" to row["interception_price"],
            ),
            "subscription_count" to server.store.select(SUBSCRIPTIONS) { StubStore.text(it["auction_id"]) == id }.size,
        )
        val subscribed = sid != null && server.store.find(SUBSCRIPTIONS, "$sid/$id") != null
        val bidder = when {
            sid == null -> null
            server.store.find(BIDS, "$sid/$id") != null -> "1"
            needsDeposit(server, row, sid) -> "0"
            else -> null
        }
        return goods to mapOf("auction_info" to mapOf("bidder_status" to bidder), "goods_has_subscribe" to subscribed)
    }

    private val OWN_KEYS = setOf("stage", "winner_sid", "paid")

    private fun auctionOf(row: Map<String, Any?>): Map<String, Any?> = row.filterKeys { it !in OWN_KEYS }

    /** The caller's auctions of one stage that [table] (bids or subscriptions) ties to the session. */
    private fun auctionsOf(server: StubServer, table: String, sid: String, stage: String?): List<Map<String, Any?>> {
        val ids = server.store.select(table) { it["sid"] == sid }.map { StubStore.text(it["auction_id"]) }.toSet()
        return server.store.select(AUCTIONS) { StubStore.text(it["id"]) in ids && (stage == null || it["stage"] == stage) }
    }

    /** Auctions the caller won whose order is not paid yet. */
    private fun toPay(server: StubServer, sid: String): Int =
        server.store.select(AUCTIONS) { it["winner_sid"] == sid && it["win_store_order_id"] != null && it["paid"] != true }.size

    override fun register(server: StubServer) {
        // BidPreviewPayload: the auction's prices and step, whether the caller owes its deposit, the caller's last anonymity.
        server.get("/napp/store/auction/bid/preview") { req ->
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            val row = server.store.find(AUCTIONS, req.param("auction_id")) ?: return@get server.fail(1002, "拍卖不存在")
            val needDeposit = needsDeposit(server, row, sid)
            mapOf(
                "auction" to mapOf(
                    "price" to row["price"], "interception_price" to row["interception_price"],
                    "current_highest_price" to row["current_highest_price"], "bid_increment" to (row["bid_increment"] ?: 0L),
                    "need_deposit" to needDeposit,
                ),
                "extras" to mapOf(
                    "has_paid_deposit" to !needDeposit,
                    "deposit_rule" to mapOf("title" to "", "content" to ""),
                    "bid_increase_rule" to mapOf("title" to "", "content" to ""),
                    "bid_confirm_content" to mapOf("content" to "", "highlight" to ""),
                    "max_bid_price" to row["max_bid_price"],
                    "reserve_price_tip" to null,
                    "user_anonymous_status" to server.store.find(BIDS, "$sid/${req.param("auction_id")}")?.get("anonymous_status"),
                ),
            )
        }
        // A bid: refused without a session, on an auction not at auction, with the deposit owed, or below the highest bid
        // (or the starting price) plus the step; a kept one is the caller's bid on it (listed under MINE's my bids) and
        // the auction's highest price.
        server.post("/napp/store/auction/bid/create") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val id = req.param("auction_id")
            val row = server.store.find(AUCTIONS, id) ?: return@post server.fail(1002, "拍卖不存在")
            if (status(server, row) != "2") return@post server.fail(1001, "拍卖不在竞拍中")
            if (needsDeposit(server, row, sid)) return@post server.fail(1001, "请先缴纳保证金")
            val price = req.param("price")?.toLongOrNull() ?: return@post server.fail(1001, "请输入出价")
            val min = minBid(row)
            if (price < min) return@post server.fail(1001, "出价不能低于${min / 100}元")
            server.store.delete(BIDS, "$sid/$id")
            server.store.insert(BIDS, mapOf(
                "id" to "$sid/$id", "sid" to sid, "auction_id" to id, "price" to price,
                "anonymous_status" to req.param("anonymous_status")?.toIntOrNull(), "created_at" to System.currentTimeMillis() / 1000,
            ))
            val bidders = server.store.select(BIDS) { StubStore.text(it["auction_id"]) == id }.size
            server.store.update(AUCTIONS, id, mapOf("current_highest_price" to price, "bidder_count" to bidders))
            emptyMap<String, Any?>()
        }
        // Subscribing to an auction product by its goods id (an empty reply): the caller's row in SUBSCRIPTIONS, which
        // the goods detail's subscribed flag and count and MINE's subscribed auctions read; the cancel removes it.
        // Refused without a session, or for goods no auction holds.
        for ((action, subscribe) in listOf("add" to true, "delete" to false)) {
            server.post("/napp/store/folder/subscription/$action") { req ->
                val sid = req.sid ?: return@post server.fail(2001, "请先登录")
                val row = auctionOfGoods(server, req.param("goods_id")) ?: return@post server.fail(1002, "拍卖不存在")
                val id = StubStore.text(row["id"])
                server.store.delete(SUBSCRIPTIONS, "$sid/$id")
                if (subscribe) server.store.insert(SUBSCRIPTIONS, mapOf("id" to "$sid/$id", "sid" to sid, "auction_id" to id))
                emptyMap<String, Any?>()
            }
        }
        // MyBidHistoryPayload: the caller's bids on the auction, highest first, paged, with the auction's highest bid and
        // the caller's paid deposit.
        server.get("/napp/store/auction/bid/list/user") { req ->
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            val row = server.store.find(AUCTIONS, req.param("auction_id")) ?: return@get server.fail(1002, "拍卖不存在")
            val id = StubStore.text(row["id"])
            val bids = server.store.select(BIDS) { StubStore.text(it["auction_id"]) == id }
            val mine = bids.filter { it["sid"] == sid }.sortedByDescending { cents(it["price"]) ?: 0L }
            val deposit = depositRecord(server, sid, id)?.takeIf { (cents(row["deposit"]) ?: 0L) > 0L }
            server.page(req, mine.map { bid ->
                mapOf("id" to bid["id"], "user" to null, "created_at" to (bid["created_at"] ?: 0L), "price" to bid["price"],
                    "is_interception_price" to false, "title" to "我的出价", "anonymous_status" to bid["anonymous_status"])
            }, "bid_list").apply {
                put("auction", mapOf("current_highest_id" to bids.maxByOrNull { cents(it["price"]) ?: 0L }?.get("id")))
                put("deposit_pay_record", deposit?.let { mapOf("price" to row["deposit"], "title" to "缴纳保证金", "created_at" to (it["created_at"] ?: 0L)) })
                put("deposit_refund_record", null)
            }
        }
        // The buyer's deposit: its preview, and its pay order (refused without a pay method or with no deposit owed),
        // paid once the epay stand-in has it paid, which lets the caller bid.
        server.get("/napp/store/auction/deposit/preview") { req ->
            req.sid ?: return@get server.fail(2001, "请先登录")
            val row = server.store.find(AUCTIONS, req.param("auction_id")) ?: return@get server.fail(1002, "拍卖不存在")
            payPreview(cents(row["deposit"]) ?: 0L)
        }
        server.post("/napp/store/auction/deposit/buyer/pay") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val row = server.store.find(AUCTIONS, req.param("auction_id")) ?: return@post server.fail(1002, "拍卖不存在")
            if (!needsDeposit(server, row, sid)) return@post server.fail(1001, "无需缴纳保证金")
            val method = req.param("pay_method") ?: return@post server.fail(1001, "请选择支付方式")
            openPayOrder(server, mapOf("sid" to sid, "deposit_auction_id" to row["id"]), cents(row["deposit"])!!, method, "保证金")
        }
        // The buy-out at the auction's interception price: its preview and its pay order, refused at another price, for
        // an auction without one or not at auction, or without a pay method.
        fun interception(req: stubserver.StubRequest): Pair<Map<String, Any?>?, stubserver.StubResponse?> {
            val row = server.store.find(AUCTIONS, req.param("auction_id")) ?: return null to server.fail(1002, "拍卖不存在")
            if (status(server, row) != "2") return null to server.fail(1001, "拍卖不在竞拍中")
            val price = cents(row["interception_price"])
            if (price == null || req.param("interception_price")?.toLongOrNull() != price) return null to server.fail(1001, "拦截价已变更")
            return row to null
        }
        server.get("/napp/store/auction/interception/preview") { req ->
            req.sid ?: return@get server.fail(2001, "请先登录")
            val (row, refusal) = interception(req)
            if (row == null) return@get refusal!!
            payPreview(cents(row["interception_price"])!!)
        }
        server.post("/napp/store/auction/interception/pay") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val (row, refusal) = interception(req)
            if (row == null) return@post refusal!!
            val method = req.param("pay_method") ?: return@post server.fail(1001, "请选择支付方式")
            val keys = mapOf("sid" to sid, "interception_auction_id" to row["id"], "anonymous_status" to req.param("anonymous_status"))
            openPayOrder(server, keys, cents(row["interception_price"])!!, method, "拦截价")
        }
        // MyBidAuctionListPayload: the auctions the caller bid on, the count when asked for, the orders to pay.
        server.get("/napp/store/auction/list/user_bid") { req ->
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            val rows = auctionsOf(server, BIDS, sid, req.param("stage"))
            server.page(req, rows.map(::auctionOf), "auction_list").apply {
                put("auction_count", if (req.param("return_count") == "true") rows.size else null)
                put("to_pay_order_count", toPay(server, sid))
            }
        }
        // MySubscribedAuctionProductListPayload: the subscribed auctions' goods, each with its auction.
        server.get("/napp/store/folder/subscription/list") { req ->
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            val rows = auctionsOf(server, SUBSCRIPTIONS, sid, req.param("stage")).map { row ->
                val goods = row["goods"] as Map<*, *>
                mapOf(
                    "id" to goods["id"],
                    "name" to goods["name"],
                    "cover_image" to goods["cover_image"],
                    "price" to row["price"],
                    "user" to goods["user"],
                    "subscription_count" to server.store.select(SUBSCRIPTIONS) { it["auction_id"] == row["id"] }.size,
                    "auction" to auctionOf(row),
                )
            }
            server.page(req, rows, "goods_list").apply {
                put("goods_count", if (req.param("return_count") == "true") rows.size else null)
                put("to_pay_order_count", toPay(server, sid))
            }
        }
    }
}
