// Stand-in for the app server's paths of the artwork tag editor (app/artwork/api/ArtworkLabelApi, for
// artworks/ui/ArtworkTagEditorActivity opened from my works' add-tag step): the tags to choose from in their groups,
// applying for a new tag, adding one tag to a batch of works and setting one work's tags (and linked goods).
// Works are ArtworkRoutes' table ("label_ids" their tags' ids); a tag put on a work joins its author's tags in
// MyWorksRoutes.LABELS, which my works' tag bar lists. Changes are the signed-in author's own.
package stubserver.routes

import stubserver.StubRequest
import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object ArtworkTagRoutes : StubRoutes {
    /**
     * Table of the tags to choose from (`ArtworkTag`: id, name, status), each under its group's "category_title";
     * a tag applied for by an author holds their "uid" and is shown to them alone.
     */
    const val CATALOG = "artwork_label_catalog"

    /** Value: how many tags one work may have (`work_max_label_count`), 5 when unset. */
    const val MAX_COUNT = "artwork_label_max_count"

    /** Group of the tags an author applies for. */
    private const val OWN_GROUP = "我的标签"

    override fun register(server: StubServer) {
        server.get("/napp/work/label/list") { req ->
            val uid = uid(server, req)
            val groups = visible(server, uid).groupBy { StubStore.text(it["category_title"]) ?: "" }
            mapOf(
                "label_list" to groups.map { (title, tags) -> mapOf("category_title" to title, "labels" to tags.map(::tag)) },
                "extras" to mapOf("work_max_label_count" to maxCount(server)),
            )
        }
        server.post("/napp/work/label/apply") { req ->
            val uid = uid(server, req) ?: return@post server.fail(2001, "请先登录")
            val name = req.param("name")?.trim()
            if (name.isNullOrEmpty()) return@post server.fail(1002, "请输入标签名")
            val row = visible(server, uid).firstOrNull { it["name"] == name }
                ?: server.store.insert(CATALOG, mapOf("name" to name, "status" to "WAIT_AUDIT", "category_title" to OWN_GROUP, "uid" to uid))
            mapOf("label" to tag(row))
        }
        server.post("/napp/work/label/batch_add") { req ->
            val uid = uid(server, req) ?: return@post server.fail(2001, "请先登录")
            val ids = (req.json["work_ids"] as? List<*>).orEmpty().map { StubStore.text(it) }
            if (ids.isEmpty()) return@post server.fail(1002, "请选择作品")
            val label = visible(server, uid).firstOrNull { StubStore.text(it["id"]) == req.param("label_id") }
                ?: return@post server.fail(404, "标签不存在")
            val works = ids.map { ownWork(server, uid, it) ?: return@post server.fail(403, "只能给自己的作品添加标签") }
            val added = works.count { addLabel(server, uid, it, label) }
            mapOf("result_alert" to mapOf("title" to "添加成功", "content" to "已为${added}个作品添加标签「${label["name"]}」"))
        }
        server.post("/napp/work/label/edit") { req ->
            val uid = uid(server, req) ?: return@post server.fail(2001, "请先登录")
            val work = ownWork(server, uid, req.param("work_id")) ?: return@post server.fail(403, "只能编辑自己的作品")
            val ids = (req.json["label_ids"] as? List<*>).orEmpty().map { StubStore.text(it) }
            if (ids.size > maxCount(server)) return@post server.fail(1002, "最多选择${maxCount(server)}个标签")
            val labels = ids.map { id -> visible(server, uid).firstOrNull { StubStore.text(it["id"]) == id } ?: return@post server.fail(404, "标签不存在") }
            req.param("relate_goods_id")?.let { goodsId ->
                // An empty id removes the link
                work["related_goods"] = if (goodsId.isEmpty()) null
                    else server.store.find(ProductRoutes.GOODS, goodsId) ?: return@post server.fail(404, "商品不存在")
            }
            work["label_ids"] = emptyList<String>()
            labels.forEach { addLabel(server, uid, work, it) }
            emptyMap<String, Any?>()
        }
    }

    private fun maxCount(server: StubServer): Int = (server.store[MAX_COUNT] as? Number)?.toInt() ?: 5

    /** The tags [uid] may choose: everyone's and their own applied ones. */
    private fun visible(server: StubServer, uid: String?): List<Map<String, Any?>> =
        server.store.select(CATALOG) { it["uid"] == null || StubStore.text(it["uid"]) == uid }

    private fun tag(row: Map<String, Any?>): Map<String, Any?> =
        mapOf("id" to StubStore.text(row["id"]), "name" to row["name"], "status" to row["status"], "work_count" to row["work_count"])

    /** Puts [label] on [work] and among its author's tags; whether the work lacked it. */
    private fun addLabel(server: StubServer, uid: String, work: MutableMap<String, Any?>, label: Map<String, Any?>): Boolean {
        val id = StubStore.text(label["id"])
        val current = (work["label_ids"] as? List<*>).orEmpty().map { StubStore.text(it) }
        if (id in current) return false
        work["label_ids"] = current + id
        val own = server.store.select(MyWorksRoutes.LABELS) { StubStore.text(it["uid"]) == uid }
        val row = own.firstOrNull { StubStore.text(it["id"]) == id }
            ?: server.store.insert(MyWorksRoutes.LABELS, mapOf("id" to id, "name" to label["name"], "uid" to uid, "sort" to own.size))
        row["work_count"] = server.store.select(ArtworkRoutes.ARTWORKS) { w ->
            StubStore.text(w["author_id"]) == uid && (w["label_ids"] as? List<*>).orEmpty().any { StubStore.text(it) == id }
        }.size
        return true
    }

    /** The signed-in author's uid (their ArtworkDetailRoutes.AUTHORS row holds the request's sid). */
    private fun uid(server: StubServer, req: StubRequest): String? =
        req.sid?.let { sid -> server.store.select(ArtworkDetailRoutes.AUTHORS) { it["sid"] == sid }.firstOrNull() }
            ?.let { StubStore.text(it["uid"]) }

    private fun ownWork(server: StubServer, uid: String, id: String?): MutableMap<String, Any?>? =
        server.store.find(ArtworkRoutes.ARTWORKS, id)?.takeIf { StubStore.text(it["author_id"]) == uid }
}
