// Stand-in for the app server's collected-folder paths that the TRADES first page's folder tab calls
// (products/api/StoreApi.fetchCollectedFolders, app/collection/api2/CollectionApi.followFolder/unfollowFolder), and
// my collection's folder tab (app/collection/api/CollectionApi.getFolders/getFollowedFolders), and a new folder made
// with goods in it (app/collection/api2/CollectionApi.createFolder: the product page's folder selector).
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubRequest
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
            server.page(req, listed(server, req, server.store.select(FOLDERS) { true }), "goods_folder_list")
        }
        // My collection's 收藏夹 tab: the folders the signed-in user made, and those the user follows, each with both counts.
        server.get("/napp/store/folder/list") { req ->
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            server.page(req, listed(server, req, created(server, sid)), "goods_folder_list").apply { put("extras", counts(server, sid)) }
        }
        server.get("/napp/store/folder/list/follow") { req ->
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            server.page(req, listed(server, req, followed(server, sid)), "goods_folder_list").apply { put("extras", counts(server, sid)) }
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
        // A new folder of the signed-in user, with the goods it is made with (those the store holds) in
        // CollectedFolderDetailRoutes.FOLDER_GOODS; a blank name is refused.
        server.post("/napp/store/folder/create") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val account = MineRoutes.accountOf(server, sid) ?: return@post server.fail(2001, "请先登录")
            val name = StubStore.text(req.json["name"])
            if (name.isNullOrBlank()) return@post server.fail(1001, "收藏夹名称不能为空")
            val goodsIds = (req.json["goods_ids"] as? List<*>).orEmpty().mapNotNull { StubStore.text(it) }
                .filter { server.store.find(ProductRoutes.GOODS, it) != null }
            val user = mapOf("uid" to account["uid"], "name" to account["name"], "avatar" to (account["avatar"] ?: ""))
            val folder = server.store.insert(
                FOLDERS,
                mapOf("name" to name, "description" to "", "public_status" to req.json["public_status"], "goods_count" to goodsIds.size.toString(), "cover_images" to emptyList<Any>(), "user" to user),
            )
            val id = StubStore.text(folder["id"])
            goodsIds.forEach { server.store.insert(CollectedFolderDetailRoutes.FOLDER_GOODS, mapOf("id" to "$id/$it", "folder_id" to id, "goods_id" to it)) }
            mapOf("folder" to mapOf("id" to id))
        }
        server.post("/napp/store/folder/unfollow") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val id = req.param("folder_id")
            server.store.delete(FOLLOWS, "$sid/$id")
            emptyMap<String, Any?>()
        }
    }
    /** [folders] as the app lists them: "is_followed" and "follow_count" from [FOLLOWS], covers cut to `cover_image_count`. */
    internal fun listed(server: StubServer, req: StubRequest, folders: List<Map<String, Any?>>): List<Map<String, Any?>> {
        val coverCount = req.param("cover_image_count")?.toIntOrNull()
        return folders.map { folder ->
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
    }

    /** Folders whose `user.uid` is the uid of [sid]'s account (MineRoutes' accounts). */
    private fun created(server: StubServer, sid: String): List<Map<String, Any?>> {
        val uid = MineRoutes.uidOf(server, sid) ?: return emptyList()
        return server.store.select(FOLDERS) { StubStore.text((it["user"] as? Map<*, *>)?.get("uid")) == uid }
    }

    private fun followed(server: StubServer, sid: String) =
        server.store.select(FOLLOWS) { it["sid"] == sid }.mapNotNull { server.store.find(FOLDERS, it["folder_id"]) }

    private fun counts(server: StubServer, sid: String) =
        mapOf("create_count" to created(server, sid).size.toString(), "follow_count" to followed(server, sid).size.toString())
}
