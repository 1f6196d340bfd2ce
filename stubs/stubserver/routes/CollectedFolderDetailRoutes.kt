// Stand-in for the app server's paths of one collected folder's page and its product picker
// (app/collection/api/CollectionApi: folder detail, its goods, removing goods, deleting, making public, editing, clearing
// unpublished goods; app/collection/api2/CollectionApi: the followed goods' sort options, adding goods), answered
// from CollectedFolderRoutes' folders and follows and ProductRoutes' goods; and the same for the signed-in user's wish
// list (the desire folder, `/napp/store/folder/desire/...`), kept per session in DESIRE_GOODS.
package stubserver.routes

import stubserver.StubRequest
import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object CollectedFolderDetailRoutes : StubRoutes {
    /** Table of a folder's goods: "folder_id" and "goods_id", with "id" = "<folder_id>/<goods_id>", oldest first. */
    const val FOLDER_GOODS = "collected_folder_goods"

    /** Table of each user's wish-list goods: "sid" and "goods_id", with "id" = "<sid>/<goods_id>", oldest first. */
    const val DESIRE_GOODS = "desire_goods"

    /** The followed goods' sort options (`CollectedProductSortType`: title, value); the first is the default. */
    const val SORT_OPTIONS = "collected_goods_sort_options"

    /** `FilterType` ids of the goods list's `purchase_status`. */
    private const val PURCHASABLE = "2"

    /** `ProductStatus` ids of goods taken off the shelf (by the author, the admin, the system). */
    private val UNPUBLISHED = setOf("3", "4", "5")

    override fun register(server: StubServer) {
        // CollectedFolderDetailPayload: the folder's CollectedFolderDetail as "folder", its share link in "extras".
        server.get("/napp/store/folder/detail") { req ->
            val folder = folder(server, req) ?: return@get server.fail(1002, "收藏夹不存在")
            val id = StubStore.text(folder["id"])
            val follows = server.store.select(CollectedFolderRoutes.FOLLOWS) { StubStore.text(it["folder_id"]) == id }
            mapOf(
                "folder" to LinkedHashMap(folder).apply {
                    remove("cover_images")
                    remove("goods_count")
                    putIfAbsent("created_at", 0)
                    putIfAbsent("visible_status", 1)
                    put("cover_image", (folder["cover_images"] as? List<*>)?.firstOrNull())
                    put("is_followed", req.sid != null && follows.any { it["sid"] == req.sid })
                    put("follow_count", follows.size)
                },
                "extras" to mapOf("share_url" to "${server.baseUrl}/folder/$id"),
            )
        }
        // CollectedProductsPayload: the folder's goods of the asked purchase status, newest first unless the
        // sort asks for the oldest, with the folder's counts when `return_count` is true.
        server.get("/napp/store/folder/goods/list") { req ->
            val folder = folder(server, req) ?: return@get server.fail(1002, "收藏夹不存在")
            val goods = goodsOf(server, StubStore.text(folder["id"]))
            goodsPage(server, req, goods)
        }
        // The wish list's goods, as a folder's goods list but the signed-in user's own.
        server.get("/napp/store/folder/desire/list") { req ->
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            val goods = desireOf(server, sid).mapNotNull { server.store.find(ProductRoutes.GOODS, it["goods_id"]) }
            goodsPage(server, req, goods)
        }
        server.post("/napp/store/folder/desire/add") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            ids(req).filter { server.store.find(ProductRoutes.GOODS, it) != null && server.store.find(DESIRE_GOODS, "$sid/$it") == null }
                .forEach { server.store.insert(DESIRE_GOODS, mapOf("id" to "$sid/$it", "sid" to sid, "goods_id" to it)) }
            emptyMap<String, Any?>()
        }
        server.post("/napp/store/folder/desire/delete") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            ids(req).forEach { server.store.delete(DESIRE_GOODS, "$sid/$it") }
            emptyMap<String, Any?>()
        }
        server.post("/napp/store/folder/desire/delete_offline") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            desireOf(server, sid)
                .filter { StubStore.text(server.store.find(ProductRoutes.GOODS, it["goods_id"])?.get("publish_status")) in UNPUBLISHED }
                .forEach { server.store.delete(DESIRE_GOODS, it["id"]) }
            emptyMap<String, Any?>()
        }
        server.get("/napp/account/follow/goods/filters") { _ ->
            mapOf("order_options" to server.store.table(SORT_OPTIONS), "roll_order_options" to null)
        }
        // The signed-in user's collected goods (StoreRoutes' collections), newest first, for the picker.
        server.get("/napp/account/follow/goods") { req ->
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            val goods = server.store.select(StoreRoutes.GOODS_FOLLOWS) { it["sid"] == sid }.reversed()
                .mapNotNull { server.store.find(ProductRoutes.GOODS, it["goods_id"]) }
            server.page(req, goods, "goods_list")
        }
        server.post("/napp/store/folder/goods/add") { req ->
            val folder = ownFolder(server, req) ?: return@post refusal(server, req)
            val id = StubStore.text(folder["id"])
            ids(req).filter { server.store.find(ProductRoutes.GOODS, it) != null }.forEach { goodsId ->
                if (server.store.find(FOLDER_GOODS, "$id/$goodsId") == null) {
                    server.store.insert(FOLDER_GOODS, mapOf("id" to "$id/$goodsId", "folder_id" to id, "goods_id" to goodsId))
                }
            }
            emptyMap<String, Any?>()
        }
        server.post("/napp/store/folder/goods/delete") { req ->
            val folder = ownFolder(server, req) ?: return@post refusal(server, req)
            ids(req).forEach { server.store.delete(FOLDER_GOODS, "${StubStore.text(folder["id"])}/$it") }
            emptyMap<String, Any?>()
        }
        server.post("/napp/store/folder/goods/delete_offline") { req ->
            val folder = ownFolder(server, req) ?: return@post refusal(server, req)
            val id = StubStore.text(folder["id"])
            server.store.select(FOLDER_GOODS) { StubStore.text(it["folder_id"]) == id }
                .filter { StubStore.text(server.store.find(ProductRoutes.GOODS, it["goods_id"])?.get("publish_status")) in UNPUBLISHED }
                .forEach { server.store.delete(FOLDER_GOODS, it["id"]) }
            emptyMap<String, Any?>()
        }
        server.post("/napp/store/folder/public") { req ->
            val folder = ownFolder(server, req) ?: return@post refusal(server, req)
            server.store.update(CollectedFolderRoutes.FOLDERS, folder["id"], mapOf("public_status" to 1))
            emptyMap<String, Any?>()
        }
        // The folder info page's save: the creator's new name and description, kept as sent.
        server.post("/napp/store/folder/edit") { req ->
            val folder = ownFolder(server, req) ?: return@post refusal(server, req)
            server.store.update(CollectedFolderRoutes.FOLDERS, folder["id"], mapOf("name" to req.json["name"], "description" to req.json["description"]))
            emptyMap<String, Any?>()
        }
        server.post("/napp/store/folder/delete") { req ->
            val folder = ownFolder(server, req) ?: return@post refusal(server, req)
            val id = StubStore.text(folder["id"])
            server.store.delete(CollectedFolderRoutes.FOLDERS, id)
            server.store.select(FOLDER_GOODS) { StubStore.text(it["folder_id"]) == id }.forEach { server.store.delete(FOLDER_GOODS, it["id"]) }
            server.store.select(CollectedFolderRoutes.FOLLOWS) { StubStore.text(it["folder_id"]) == id }
                .forEach { server.store.delete(CollectedFolderRoutes.FOLLOWS, it["id"]) }
            emptyMap<String, Any?>()
        }
    }

    override fun seed(store: StubStore) {
        store.insert(SORT_OPTIONS, mapOf("id" to "newest", "title" to "最近收藏", "value" to "newest"))
        store.insert(SORT_OPTIONS, mapOf("id" to "oldest", "title" to "最早收藏", "value" to "oldest"))
    }

    private fun folder(server: StubServer, req: StubRequest) = server.store.find(CollectedFolderRoutes.FOLDERS, req.param("folder_id"))

    /** The asked folder when the signed-in user made it (its `user.uid` is the session's uid in MineRoutes' accounts). */
    private fun ownFolder(server: StubServer, req: StubRequest): Map<String, Any?>? {
        val folder = folder(server, req) ?: return null
        val uid = MineRoutes.uidOf(server, req.sid)
        return folder.takeIf { uid != null && StubStore.text((it["user"] as? Map<*, *>)?.get("uid")) == uid }
    }

    private fun refusal(server: StubServer, req: StubRequest) = when {
        req.sid == null -> server.fail(2001, "请先登录")
        folder(server, req) == null -> server.fail(1002, "收藏夹不存在")
        else -> server.fail(1003, "只能管理自己创建的收藏夹")
    }

    private fun ids(req: StubRequest): List<String> = (req.json["goods_ids"] as? List<*>).orEmpty().mapNotNull { StubStore.text(it) }

    private fun goodsOf(server: StubServer, folderId: String?) =
        server.store.select(FOLDER_GOODS) { StubStore.text(it["folder_id"]) == folderId }
            .mapNotNull { server.store.find(ProductRoutes.GOODS, it["goods_id"]) }

    /** A page of [goods] (oldest first as stored): purchasable ones only when asked, newest first unless the sort asks
     *  for the oldest, with the counts when `return_count` is true. */
    private fun goodsPage(server: StubServer, req: StubRequest, goods: List<Map<String, Any?>>) =
        goods.filter { req.param("purchase_status") != PURCHASABLE || purchasable(it) }
            .let { listed -> if (req.param("order_by") == "oldest") listed else listed.reversed() }
            .let { sorted -> server.page(req, sorted, "goods_list") }
            .apply {
                if (req.param("return_count") == "true") {
                    put("goods_count", goods.size)
                    put("valid_goods_count", goods.count(::purchasable))
                }
            }

    private fun desireOf(server: StubServer, sid: String) = server.store.select(DESIRE_GOODS) { it["sid"] == sid }

    private fun purchasable(goods: Map<String, Any?>) =
        StubStore.text(goods["sale_status"]) != "2" && StubStore.text(goods["publish_status"]) !in UNPUBLISHED
}
