// Stand-in for the app server's collected-folder paths that the TRADES first page's folder tab calls
// (products/api/StoreApi.fetchCollectedFolders, app/collection/api2/CollectionApi.followFolder/unfollowFolder).
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object CollectedFolderRoutes : StubRoutes {
    /**
     * Table of folders (`CollectedFolderForList` fields: id, name, goods_count, cover_images, public_status, user, ...);
     * "is_followed" and "follow_count" are answered from [FOLLOWS], "unique_id" defaults to the id.
     */
    const val FOLDERS = "collected_folders"

    /** Table of follows: "sid" and "folder_id", with "id" = "<sid>/<folder_id>". */
    const val FOLLOWS = "collected_folder_follows"

    override fun register(server: StubServer) {
        server.get("/napp/store/folder/list/home") { req ->
            val coverCount = req.param("cover_image_count")?.toIntOrNull()
            val rows = server.store.select(FOLDERS) { true }.map { folder ->
                val id = StubStore.text(folder["id"])
                val follows = server.store.select(FOLLOWS) { StubStore.text(it["folder_id"]) == id }
                LinkedHashMap(folder).apply {
                    putIfAbsent("unique_id", id)
                    put("is_followed", req.sid != null && follows.any { it["sid"] == req.sid })
                    put("follow_count", follows.size)
                    val covers = (folder["cover_images"] as? List<*>).orEmpty()
                    put("cover_images", if (coverCount == null) covers else covers.take(coverCount))
                }
            }
            server.page(req, rows, "goods_folder_list")
        }
        server.post("/napp/store/folder/follow") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val id = req.param("folder_id")
            if (server.store.find(FOLDERS, id) == null) return@post server.fail(1002, "收藏夹不存在")
            if (server.store.find(FOLLOWS, "$sid/$id") == null) {
                server.store.insert(FOLLOWS, mapOf("id" to "$sid/$id", "sid" to sid, "folder_id" to id))
            }
            emptyMap<String, Any?>()
        }
        server.post("/napp/store/folder/unfollow") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val id = req.param("folder_id")
            server.store.delete(FOLLOWS, "$sid/$id")
            emptyMap<String, Any?>()
        }
    }
}
