// Stand-in for the app server's closet (showcase) paths that MINE's closet list and its sort screen call
// (showcase/api/ShowcaseApi): the signed-in user's closets in their order, a new closet kept and listed after
// them, and the sort screen's new order kept in "sort". Rows are in ClosetItemForList's JSON shape with the
// owner ("uid") and place ("sort").
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object ClosetRoutes : StubRoutes {
    /** Table of closets: ClosetItemForList's fields ("id", "name", "total_price", ...) with "uid" and "sort". */
    const val CLOSETS = "closets"

    private fun mine(server: StubServer, me: String) =
        server.store.select(CLOSETS) { StubStore.text(it["uid"]) == me }.sortedBy { (it["sort"] as? Number)?.toInt() ?: 0 }

    override fun register(server: StubServer) {
        server.get("/napp/showcase/showcase/list/user") { req ->
            val me = ProfileRoutes.viewer(server, req) ?: return@get server.fail(2001, "请先登录")
            val covers = req.param("item_cover_image_count")?.toIntOrNull()
            val rows = mine(server, me).map { row ->
                (row - "uid" - "sort").let { if (covers == null) it else it + ("item_cover_images" to (it["item_cover_images"] as? List<*>).orEmpty().take(covers)) }
            }
            server.page(req, rows, "showcase_list")
        }
        server.post("/napp/showcase/showcase/create") { req ->
            val me = ProfileRoutes.viewer(server, req) ?: return@post server.fail(2001, "请先登录")
            val name = StubStore.text(req.json["name"])?.trim()
            if (name.isNullOrEmpty()) return@post server.fail(1002, "请输入展柜名称")
            val row = server.store.insert(
                CLOSETS,
                mapOf(
                    "uid" to me, "sort" to mine(server, me).size + 1, "name" to name, "total_price" to 0, "total_count" to 0,
                    "is_total_price_shown" to false, "item_cover_images" to emptyList<Any?>(),
                ),
            )
            mapOf("showcase" to mapOf("id" to row["id"]))
        }
        // The sort screen's new order (ShowcaseApi.reorderShowcases): every one of the user's closets, each once.
        server.post("/napp/showcase/showcase/reorder") { req ->
            val me = ProfileRoutes.viewer(server, req) ?: return@post server.fail(2001, "请先登录")
            val ids = (req.json["showcase_ids"] as? List<*>).orEmpty().map { StubStore.text(it) }
            val closets = mine(server, me)
            if (ids.size != closets.size || ids.toSet() != closets.map { StubStore.text(it["id"]) }.toSet()) {
                return@post server.fail(1002, "展柜已变化，请刷新后再排序")
            }
            ids.forEachIndexed { index, id -> server.store.update(CLOSETS, id, mapOf("sort" to index + 1)) }
            emptyMap<String, Any?>()
        }
    }
}
