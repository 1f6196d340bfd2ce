// Stand-in for the app server's paths of the my-works page (lanvatro/MyWorksViewModel and the sort page's
// LanvaTroViewModel, over artwork/api/ArtworkRepository and work/WorkApi): an author's works a page at a time (all or
// one tag's, with the page's settings), their tags (listed, deleted, reordered), deleting works in a batch, putting
// works first, the check before an upload and adding the uploaded files as works. The works are ArtworkRoutes' table, each naming its author's uid
// under "author_id"; changes are the signed-in author's own (by the sid their ArtworkDetailRoutes.AUTHORS row holds).
// Also the private image transform an upload of order files goes through (media/download/ImageTransformApi: upload, then
// progress): each asked file of the signed-in user's orders (OrderFileRoutes.FILES) becomes a job, converting until its
// progress is asked, then done with a public copy, or failed for a format the server can't take (PSD).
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

    /**
     * Table of image transform jobs, by the order file's id ("id"): its "source" and "add_watermark" as asked, the asking
     * "sid", and "convert_status" (`Media.ConvertStatus`' id: 2 converting, then 1 done or 3 failed).
     */
    const val TRANSFORMS = "image_transforms"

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
        server.post("/napp/common/private_image_transform/upload") { req ->
            val uid = MineRoutes.uidOf(server, req.sid) ?: return@post server.fail(2001, "请先登录")
            val asked = (req.json["private_images"] as? List<*>).orEmpty().filterIsInstance<Map<String, Any?>>()
            if (asked.isEmpty()) return@post server.fail(1002, "请选择图片")
            val files = asked.map { image ->
                server.store.find(OrderFileRoutes.FILES, StubStore.text(image["id"]))
                    ?.takeIf { StubStore.text(it["seller_uid"]) == uid || StubStore.text(it["buyer_uid"]) == uid }
                    ?: return@post server.fail(1002, "稿件不存在")
            }
            asked.forEach { image ->
                server.store.delete(TRANSFORMS, StubStore.text(image["id"]))
                server.store.insert(TRANSFORMS, mapOf(
                    "id" to StubStore.text(image["id"]), "source" to image["source"], "add_watermark" to image["add_watermark"],
                    "sid" to req.sid, "convert_status" to 2,
                ))
            }
            mapOf("progress" to files.map { transformStatus(server, it) })
        }
        server.post("/napp/common/private_image_transform/progress") { req ->
            val asked = (req.json["private_images"] as? List<*>).orEmpty().filterIsInstance<Map<String, Any?>>()
            val jobs = asked.map { image ->
                server.store.find(TRANSFORMS, StubStore.text(image["id"]))?.takeIf { it["sid"] == req.sid }
                    ?: return@post server.fail(1002, "图片未上传")
            }
            mapOf("progress" to jobs.map { job ->
                val file = server.store.find(OrderFileRoutes.FILES, job["id"])!!
                if (job["convert_status"] == 2) job["convert_status"] = if (isPsd(file)) 3 else 1
                transformStatus(server, file)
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

    /** A format the transform can't take: a Photoshop file, by its type or name. */
    private fun isPsd(file: Map<String, Any?>): Boolean =
        StubStore.text(file["file_type"]) == "image/vnd.adobe.photoshop" || StubStore.text(file["file_name"]).orEmpty().endsWith(".psd", ignoreCase = true)

    /** The transform job of [file] as `ImageTransformStatus`: its public image, whose URL is known once done. */
    private fun transformStatus(server: StubServer, file: Map<String, Any?>): Map<String, Any?> {
        val job = server.store.find(TRANSFORMS, file["id"])!!
        val done = job["convert_status"] == 1
        return mapOf("public_image" to mapOf(
            "id" to job["id"], "source" to job["source"], "add_watermark" to job["add_watermark"],
            "new_image" to mapOf(
                "file_url" to if (done) "https://img.example/public/${file["id"]}/${file["file_name"]}" else "",
                "file_name" to file["file_name"], "convert_status" to job["convert_status"],
            ),
        ))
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
