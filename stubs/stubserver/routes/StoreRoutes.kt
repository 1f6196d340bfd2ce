// Stand-in for the app server's store paths of a product's own page (product/api/ProductApi.getProductDetail,
// app/product/collection/ProductCollectionApi.followGoods/unfollowGoods), answered from the goods that
// ProductRoutes.GOODS holds, and of a product's snapshot page (app/auction/AuctionApi.fetchProductSnapshot and the
// auction's live state from fetchBidHistory), and of its total reviews (AuctionApi.fetchReviewList, from the reviews
// that ProductOrderRoutes keeps on the goods' orders), answered from the goods versions and auctions the store holds.
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object StoreRoutes : StubRoutes {
    /** Table of product collections: "sid" and "goods_id", with "id" = "<sid>/<goods_id>", and "ts" (secs) when collected. */
    const val GOODS_FOLLOWS = "store_goods_follows"

    /**
     * Table of goods versions (snapshots): "id" (the version id), "goods" (the goods as they stood, in the shape of
     * `products.model.ProductForBuyer`) and "order_id" (the order made on that version, if any).
     */
    const val GOODS_VERSIONS = "store_goods_versions"

    override fun register(server: StubServer) {
        // ProductDetailResponse: the goods row as "goods", the asking user's collection state in "extras".
        server.get("/napp/store/goods/detail") { req ->
            val id = req.param("goods_id")
            val goods = server.store.find(ProductRoutes.GOODS, id) ?: return@get server.fail(1002, "商品不存在")
            val followed = req.sid != null && server.store.find(GOODS_FOLLOWS, "${req.sid}/$id") != null
            val reviews = goodsReviews(server, null, id).size
            // Auction goods also carry their auction and, in the extras, the caller's bidder status (AuctionRoutes).
            val auction = AuctionRoutes.detailOf(server, id, req.sid)
            mapOf(
                "goods" to goods + mapOf("evaluation_count" to reviews, "evaluation_count_desc" to "$reviews") + auction?.first.orEmpty(),
                "extras" to mapOf("goods_has_follow" to if (followed) 1 else 0, "share_url" to null) + auction?.second.orEmpty(),
                "roll_activity" to null,
            )
        }
        // ProductReviewListPayload: one page of the buyers' reviews of the goods' orders, narrowed by
        // `evaluate_content_type`, with each filter's count. Unknown goods are refused.
        server.get("/napp/store/goods/evaluation/list") { req ->
            val id = req.param("goods_id")
            if (server.store.find(ProductRoutes.GOODS, id) == null) return@get server.fail(1002, "商品不存在")
            val reviews = goodsReviews(server, MineRoutes.uidOf(server, req.sid), id)
            val counts = listOf("" to null, "has_image_" to "1", "has_content_" to "2", "multi_coop_" to "3").flatMap { (name, type) ->
                val n = reviews.count { CredibilityRoutes.matches(it, type) }.toString()
                listOf("evaluation_${name}count" to n, "evaluation_${name}count_desc" to n)
            }
            server.page(req, reviews.filter { CredibilityRoutes.matches(it, req.param("evaluate_content_type")) }, "evaluation_list")
                .apply { putAll(counts) }
        }
        // ProductDetailResponse of a goods version; with an order id, only that order's version.
        server.get("/napp/store/goods/snapshot") { req ->
            val version = server.store.find(GOODS_VERSIONS, req.param("goods_version_id"))
            val orderId = req.param("order_id")
            if (version == null || (orderId != null && version["order_id"] != orderId)) {
                return@get server.fail(1002, "商品快照不存在")
            }
            mapOf("goods" to version["goods"], "extras" to null, "roll_activity" to null)
        }
        // BidHistoryPayload: an auction's bids, highest first, paged, with its live state (AuctionRoutes.AUCTIONS).
        server.get("/napp/store/auction/bid/list") { req ->
            val id = req.param("auction_id")
            val auction = server.store.find(AuctionRoutes.AUCTIONS, id) ?: return@get server.fail(1002, "拍卖不存在")
            val bids = server.store.select(AuctionRoutes.BIDS) { StubStore.text(it["auction_id"]) == id }
                .sortedByDescending { (it["price"] as Number).toLong() }
            server.page(req, bids.map { bid ->
                mapOf("id" to bid["id"], "user" to null, "created_at" to (bid["created_at"] ?: 0L), "price" to bid["price"],
                    "is_interception_price" to false, "title" to null, "anonymous_status" to null)
            }, "bid_list").apply {
                put("auction", mapOf(
                    "current_highest_id" to bids.firstOrNull()?.get("id"),
                    "current_highest_uid" to null,
                    "begin_time" to auction["begin_time"],
                    "end_time" to auction["end_time"],
                    "real_status" to auction["real_status"],
                    "bid_count" to bids.size,
                ))
            }
        }
        server.post("/napp/store/goods/follow") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val id = req.param("goods_id")
            if (server.store.find(ProductRoutes.GOODS, id) == null) return@post server.fail(1002, "商品不存在")
            if (server.store.find(GOODS_FOLLOWS, "$sid/$id") == null) {
                server.store.insert(GOODS_FOLLOWS, mapOf("id" to "$sid/$id", "sid" to sid, "goods_id" to id, "ts" to System.currentTimeMillis() / 1000))
            }
            followCount(server.store, id)
        }
        server.post("/napp/store/goods/unfollow") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val id = req.param("goods_id")
            server.store.delete(GOODS_FOLLOWS, "$sid/$id")
            followCount(server.store, id)
        }
    }

    /** The buyers' reviews (`OrderReview`) of the orders made on goods [id], newest first. */
    private fun goodsReviews(server: StubServer, viewer: String?, id: String?) =
        CredibilityRoutes.received(server, viewer, 2) { StubStore.text((it["goods"] as? Map<*, *>)?.get("id")) == id }

    /** ProductCollectionPayload: how many users hold the product collected, as text. */
    private fun followCount(store: StubStore, id: String?) =
        mapOf("follow_count_str" to store.select(GOODS_FOLLOWS) { StubStore.text(it["goods_id"]) == id }.size.toString())
}
