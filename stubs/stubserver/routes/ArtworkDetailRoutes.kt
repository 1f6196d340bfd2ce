// Stand-in for the app server's paths of the artwork detail screen: the detail
// (app/artwork/api/ArtworkOrderApi.getArtworkDetail), liking, deleting and watermarking an artwork
// (artwork/api/ArtworkRepository) and linking a product to it (app/artwork/api/ArtworkGoodsApi: the author's goods it may
// link, a page at a time, and the link itself), by the signed-in sid.
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object ArtworkDetailRoutes : StubRoutes {
    /**
     * Table of authors (`Artist`: uid, name, avatar, follow_status, ...); an artwork names its own under "author_id".
     * An author may hold the "sid" they sign in with, which lets them delete their artworks.
     */
    const val AUTHORS = "artwork_authors"

    /** Table of likes: "work_id" and the "sid" of who liked it. */
    const val LIKES = "artwork_likes"

    override fun register(server: StubServer) {
        server.get("/napp/work/detail") { req ->
            val artwork = server.store.find(ArtworkRoutes.ARTWORKS, req.param("work_id"))
                ?: return@get server.fail(404, "作品不存在")
            mapOf(
                "work" to artwork + mapOf(
                    "liked" to isLiked(server, StubStore.text(artwork["id"]), req.sid),
                    "add_time" to (artwork["add_time"] ?: 0),
                ),
                "author" to server.store.find(AUTHORS, artwork["author_id"], idKey = "uid"),
                "related_goods" to artwork["related_goods"],
            )
        }
        server.post("/app/v1/like/like") { req -> like(server, req.param("work_id"), req.sid, true) }
        server.post("/app/v1/like/unlike") { req -> like(server, req.param("work_id"), req.sid, false) }
        server.post("/app/v1/work/del") { req ->
            val artwork = server.store.find(ArtworkRoutes.ARTWORKS, req.param("work_id"))
                ?: return@post server.fail(404, "作品不存在")
            if (!isAuthor(server, artwork, req.sid)) return@post server.fail(403, "只能删除自己的作品")
            server.store.delete(ArtworkRoutes.ARTWORKS, artwork["id"])
            emptyMap<String, Any?>()
        }
        server.post("/napp/work/batch_add_watermark") { req ->
            val ids = (req.json["work_ids"] as? List<*>).orEmpty().map { StubStore.text(it) }
            val mine = ids.mapNotNull { id -> server.store.find(ArtworkRoutes.ARTWORKS, id)?.takeIf { isAuthor(server, it, req.sid) } }
            if (mine.size != ids.size) return@post server.fail(403, "只能给自己的作品添加水印")
            mine.forEach { it["watermarked"] = true }
            mapOf("updated_works" to mine.map { mapOf("id" to it["id"], "file_url" to it["file_url"]) })
        }
        server.get("/napp/store/goods/list/work_can_relate") { req ->
            val author = server.store.select(AUTHORS) { req.sid != null && it["sid"] == req.sid }.firstOrNull()
                ?: return@get server.fail(2001, "请先登录")
            server.page(req, server.store.select(ProductRoutes.GOODS) { StubStore.text((it["user"] as? Map<*, *>)?.get("uid")) == StubStore.text(author["uid"]) }, "goods_list")
        }
        server.post("/napp/work/relate_goods") { req ->
            val artwork = server.store.find(ArtworkRoutes.ARTWORKS, req.param("work_id"))?.takeIf { isAuthor(server, it, req.sid) }
                ?: return@post server.fail(403, "只能给自己的作品关联商品")
            artwork["related_goods"] = server.store.find(ProductRoutes.GOODS, req.param("goods_id")) ?: return@post server.fail(404, "商品不存在")
            emptyMap<String, Any?>()
        }
        server.post("/napp/work/unrelate_goods") { req ->
            val artwork = server.store.find(ArtworkRoutes.ARTWORKS, req.param("work_id"))?.takeIf { isAuthor(server, it, req.sid) }
                ?: return@post server.fail(403, "只能给自己的作品关联商品")
            artwork["related_goods"] = null
            emptyMap<String, Any?>()
        }
    }

    /** Whether [sid] is the session of the artwork's author (the author's row holds it). */
    private fun isAuthor(server: StubServer, artwork: Map<String, Any?>, sid: String?): Boolean =
        sid != null && server.store.find(AUTHORS, artwork["author_id"], idKey = "uid")?.get("sid") == sid

    private fun isLiked(server: StubServer, workId: String?, sid: String?): Boolean =
        sid != null && server.store.select(LIKES) { StubStore.text(it["work_id"]) == workId && it["sid"] == sid }.isNotEmpty()

    /** Likes or unlikes for the signed-in user; the answer is the artwork's new like count. */
    private fun like(server: StubServer, workId: String?, sid: String?, toLike: Boolean): Any {
        val artwork = server.store.find(ArtworkRoutes.ARTWORKS, workId) ?: return server.fail(404, "作品不存在")
        if (sid == null) return server.fail(401, "请先登录")
        if (toLike && !isLiked(server, workId, sid)) server.store.insert(LIKES, mapOf("work_id" to workId, "sid" to sid))
        if (!toLike) server.store.table(LIKES).removeAll { StubStore.text(it["work_id"]) == workId && it["sid"] == sid }
        val count = server.store.select(LIKES) { StubStore.text(it["work_id"]) == workId }.size
        artwork["like_count_str"] = count.toString()
        return mapOf("like_count_str" to count.toString())
    }
}
