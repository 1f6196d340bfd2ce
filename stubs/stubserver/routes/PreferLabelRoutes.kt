// Stand-in for the app server's tag paths that the tag selector calls (app/search3/PreferLabelApi): the tags of a
// type (ProfileRoutes.INTRO_LABELS) whose names hold the keyword, or of a category (the hot ones: all of the type in
// their order; the recent ones of a search: those the user saved last for it), a page at a time; saving the recent
// tags of a search; and applying for a new tag, kept in "prefer_label_applications".
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object PreferLabelRoutes : StubRoutes {
    /** Table of applied tags: "uid", "label_type", "name", "source" (TagSelectorScene id). */
    const val APPLICATIONS = "prefer_label_applications"

    /** Table of recent tags: "label_ids" saved by "uid" for a "scene" (1 product search, 2 artist search) and "label_type". */
    const val RECENT = "prefer_label_recent"

    /** The tags of [type]: a row of [ProfileRoutes.INTRO_LABELS] without "label_type" is of both. */
    private fun ofType(server: StubServer, type: String?) =
        server.store.select(ProfileRoutes.INTRO_LABELS) { it["label_type"] == null || StubStore.text(it["label_type"]) == type }

    private fun tag(row: Map<String, Any?>) = mapOf("id" to StubStore.text(row["id"])!!.toInt(), "name" to row["name"])

    override fun register(server: StubServer) {
        server.get("/napp/account/artist/prefer_label/list") { req ->
            val type = req.param("label_type")
            val keyword = req.param("keyword")
            val rows = when (val category = req.param("category")) {
                null, "hot" -> ofType(server, type).filter { keyword == null || StubStore.text(it["name"])!!.contains(keyword) }
                "history", "artist_search_history" -> {
                    val uid = ProfileRoutes.viewer(server, req) ?: return@get server.fail(2001, "请先登录")
                    val scene = if (category == "history") "1" else "2"
                    val ids = (server.store.find(RECENT, "$uid/$scene/$type")?.get("label_ids") as? List<*>).orEmpty()
                    ids.mapNotNull { id -> ofType(server, type).firstOrNull { StubStore.text(it["id"]) == StubStore.text(id) } }
                }
                else -> return@get server.fail(1002, "未知的标签分类")
            }
            server.page(req, rows.map(::tag), "labels")
        }
        server.post("/napp/search/recent_label/save") { req ->
            val uid = ProfileRoutes.viewer(server, req) ?: return@post server.fail(2001, "请先登录")
            val id = "$uid/${req.param("scene")}/${req.param("label_type")}"
            server.store.delete(RECENT, id)
            server.store.insert(RECENT, mapOf("id" to id, "label_ids" to req.json["label_ids"]))
            emptyMap<String, Any?>()
        }
        server.post("/napp/account/artist/prefer_label/apply") { req ->
            val uid = ProfileRoutes.viewer(server, req) ?: return@post server.fail(2001, "请先登录")
            val type = req.param("label_type")
            val name = req.param("name").orEmpty()
            if (name.isBlank()) return@post server.fail(1002, "请输入标签名称")
            if (ofType(server, type).any { it["name"] == name }) return@post server.fail(1002, "标签已存在")
            server.store.insert(APPLICATIONS, mapOf("uid" to uid, "label_type" to type, "name" to name, "source" to req.param("source")))
            emptyMap<String, Any?>()
        }
    }
}
