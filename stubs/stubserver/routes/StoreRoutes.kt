// Stand-in for the app server's store paths of a product's own page (product/api/ProductApi.getProductDetail,
// app/product/collection/ProductCollectionApi.followGoods/unfollowGoods), answered from the goods that
// ProductRoutes.GOODS holds.
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object StoreRoutes : StubRoutes {
    /** Table of product collections: "sid" and "goods_id", with "id" = "<sid>/<goods_id>". */
    const val GOODS_FOLLOWS = "store_goods_follows"

    override fun register(server: StubServer) {
        // ProductDetailResponse: the goods row as "goods", the asking user's collection state in "extras".
        server.get("/napp/store/goods/detail") { req ->
            val id = req.param("goods_id")
            val goods = server.store.find(ProductRoutes.GOODS, id) ?: return@get server.fail(1002, "商品不存在")
            val followed = req.sid != null && server.store.find(GOODS_FOLLOWS, "${req.sid}/$id") != null
            mapOf(
                "goods" to goods,
                "extras" to mapOf("goods_has_follow" to if (followed) 1 else 0, "share_url" to null),
                "roll_activity" to null,
            )
        }
        server.post("/napp/store/goods/follow") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val id = req.param("goods_id")
            if (server.store.find(ProductRoutes.GOODS, id) == null) return@post server.fail(1002, "商品不存在")
            if (server.store.find(GOODS_FOLLOWS, "$sid/$id") == null) {
                server.store.insert(GOODS_FOLLOWS, mapOf("id" to "$sid/$id", "sid" to sid, "goods_id" to id))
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

    /** ProductCollectionPayload: how many users hold the product collected, as text. */
    private fun followCount(store: StubStore, id: String?) =
        mapOf("follow_count_str" to store.select(GOODS_FOLLOWS) { StubStore.text(it["goods_id"]) == id }.size.toString())
}
