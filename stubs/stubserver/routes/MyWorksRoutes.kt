// Stand-in for the app server's paths of the my-works page (lanvatro/MyWorksViewModel and the sort page's
// LanvaTroViewModel, over artwork/api/ArtworkRepository and work/WorkApi): an author's works a page at a time (all or
// one tag's, with the page's settings), their tags (listed, deleted, reordered), deleting works in a batch, putting
// works first, the check before an upload and adding the uploaded files as works. The works are ArtworkRoutes' table, each naming its author's uid
// under "author_id"; changes are the signed-in author's own (by the sid their ArtworkDetailRoutes.AUTHORS row holds).
package stubserver.routes

import stubserver.StubRequest
import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object MyWorksRoutes : StubRoutes {
    /**
     * Table of work tags (`ArtworkTag`: id, name, work_count), each with its author's "uid" and its "sort" place;
     * an artwork lists its tags' ids under "label_ids".
     */
    const val LABELS = "artwork_labels"

    /**
     * The my-works page's settings by the author's uid ("id"): `ArtistArtworksPayload.Extras`
     * (batch_add_label_max_count, can_edit_label, top_tip) under "extras", and how many more works they may add
     * (`max_add_work_count`, with `add_work_limit_desc` when none).
     */
    const val SETTINGS = "my_works_settings"

    /**
     * Table of the sort choices the tags' answer offers (`ArtworkSortOption`: title, str_value), seeded; a list asked
     * with `order_by` "newest" comes latest added first, any other in the stored order (works put first, first).
     */
    const val ORDERS = "artwork_orders"

    override fun register(server: StubServer) {
        server.get("/napp/work/label/list/user") { req ->
            val uid = req.param("uid") ?: return@get server.fail(1002, "缺少用户")
            mapOf("label_list" to labels(server, uid), "order_by_list" to server.store.table(ORDERS).toList())
        }
        server.get("/napp/work/list/artist") { req ->
            val uid = req.param("uid") ?: return@get server.fail(1002, "缺少用户")
            val labelId = req.param("label_id")
            val rows = server.store.select(ArtworkRoutes.ARTWORKS) { work ->
                StubStore.text(work["author_id"]) == uid &&
                    (labelId == null || (work["label_ids"] as? List<*>).orEmpty().any { StubStore.text(it) == labelId }) &&
                    (req.param("valid") != "1" || (work["status"] as? Number)?.toInt() ?: 0 == 0)
            }.let { if (req.param("order_by") == "newest") it.reversed() else it }
                .sortedBy { (it["top_place"] as? Number)?.toInt() ?: Int.MAX_VALUE }
            server.page(req, rows, "work_list").apply {
                put("extras", server.store.find(SETTINGS, uid)?.get("extras"))
            }
        }
        server.get("/napp/work/add/check") { req ->
            val uid = author(server, req)?.get("uid") ?: return@get server.fail(2001, "请先登录")
            val settings = server.store.find(SETTINGS, uid)
            mapOf("max_add_work_count" to settings?.get("max_add_work_count"), "add_work_limit_desc" to settings?.get("add_work_limit_desc"))
        }
        server.post("/app/v1/work/batch_add") { req ->
            val uid = author(server, req)?.get("uid") ?: return@post server.fail(2001, "请先登录")
            val urls = StubRequest.parsePairs(req.body).filter { it.first == "file_url[]" }.map { it.second }
            if (urls.isEmpty()) return@post server.fail(1002, "请选择作品")
            mapOf("works" to urls.map { url ->
                server.store.insert(ArtworkRoutes.ARTWORKS, mapOf("file_url" to url, "author_id" to StubStore.text(uid), "label_ids" to emptyList<String>()))
            })
        }
        server.post("/app/v1/work/batch_del") { req ->
            val ids = StubRequest.parsePairs(req.body).filter { it.first == "work_id[]" }.map { it.second }
            if (ids.isEmpty()) return@post server.fail(1002, "请选择作品")
            val works = ids.map { server.store.find(ArtworkRoutes.ARTWORKS, it) ?: return@post server.fail(404, "作品不存在") }
            val uid = author(server, req)?.get("uid")
            if (works.any { uid == null || StubStore.text(it["author_id"]) != StubStore.text(uid) }) {
                return@post server.fail(403, "只能删除自己的作品")
            }
            ids.forEach { server.store.delete(ArtworkRoutes.ARTWORKS, it) }
            emptyMap<String, Any?>()
        }
        server.post("/napp/work/label/delete") { req ->
            val label = ownLabel(server, req, req.param("label_id")) ?: return@post server.fail(403, "只能删除自己的标签")
            server.store.delete(LABELS, label["id"])
            emptyMap<String, Any?>()
        }
        server.post("/napp/work/label/reorder") { req ->
            val ids = (req.json["label_ids"] as? List<*>).orEmpty().map { StubStore.text(it) }
            val labels = ids.map { ownLabel(server, req, it) ?: return@post server.fail(403, "只能排序自己的标签") }
            labels.forEachIndexed { place, label -> label["sort"] = place }
            emptyMap<String, Any?>()
        }
        server.post("/napp/account/work/top") { req ->
            val ids = (req.json["work_ids"] as? List<*>).orEmpty().map { StubStore.text(it) }
            val uid = StubStore.text(author(server, req)?.get("uid")) ?: return@post server.fail(2001, "请先登录")
            val works = ids.map { id ->
                server.store.find(ArtworkRoutes.ARTWORKS, id)?.takeIf { StubStore.text(it["author_id"]) == uid }
                    ?: return@post server.fail(403, "只能排序自己的作品")
            }
            works.forEachIndexed { place, work -> work["top_place"] = place }
            emptyMap<String, Any?>()
        }
    }

    override fun seed(store: StubStore) {
        store.insert(ORDERS, mapOf("id" to "default", "title" to "默认排序", "str_value" to "default"))
        store.insert(ORDERS, mapOf("id" to "newest", "title" to "最新上传", "str_value" to "newest"))
    }

    /** The author's tags in their order. */
    private fun labels(server: StubServer, uid: String): List<Map<String, Any?>> =
        server.store.select(LABELS) { StubStore.text(it["uid"]) == uid }.sortedBy { (it["sort"] as? Number)?.toInt() ?: Int.MAX_VALUE }

    /** The signed-in author's row (ArtworkDetailRoutes.AUTHORS), by the request's sid. */
    private fun author(server: StubServer, req: StubRequest): Map<String, Any?>? =
        req.sid?.let { sid -> server.store.select(ArtworkDetailRoutes.AUTHORS) { it["sid"] == sid }.firstOrNull() }

    /** The tag [id] when it is the signed-in author's. */
    private fun ownLabel(server: StubServer, req: StubRequest, id: String?): MutableMap<String, Any?>? {
        val uid = StubStore.text(author(server, req)?.get("uid")) ?: return null
        return server.store.find(LABELS, id)?.takeIf { StubStore.text(it["uid"]) == uid }
    }
}
