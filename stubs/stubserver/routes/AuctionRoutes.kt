// Stand-in for the app server's auction list paths behind MINE's my-bids page (app/auction/my/MyAuctionRepository:
// the caller's bid auctions and subscribed auctions, by stage), answered from the auctions the store holds.
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object AuctionRoutes : StubRoutes {
    /**
     * Table of auctions in the shape of `products.model.ProductAuctioningStateInfo` (id, begin_time, end_time,
     * deposit, price, final_price, bidder_count, current_highest_price, win_store_order_id, order_pay_expired_time,
     * bid_status_type, goods: id, name, cover_image, user) plus `stage` (`auction.model.AuctionStatus` id:
     * prediction, processing, finish), `winner_sid` (the session that won it) and `paid`.
     */
    const val AUCTIONS = "auctions"

    /** Table of bids: "sid", "auction_id", "price"; "id" = "<sid>/<auction_id>". */
    const val BIDS = "auction_bids"

    /** Table of auction subscriptions: "sid", "auction_id"; "id" = "<sid>/<auction_id>". */
    const val SUBSCRIPTIONS = "auction_subscriptions"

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
