// Stand-in for the app server's paths of the collected-items search (collection/ui/search, MINE → my collection →
// search): the signed-in user's collected goods (app/collection/api/CollectedSearchApi.searchCollectedProducts, from
// StoreRoutes' collections), followed folders (searchCollectedFolders, from CollectedFolderRoutes' follows) and followed
// artists (app/collection/api2/CollectionApi.searchFollowedArtists, from ProfileRoutes' follows), whose name holds `keyword`.
package stubserver.routes

import stubserver.StubRequest
import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object CollectedSearchRoutes : StubRoutes {
    override fun register(server: StubServer) {
        // Newest collection first, older than `last_timestamp` (secs) when the app has a page, 20 at a time.
        server.get("/napp/search/follow/goods") { req ->
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            val before = req.param("last_timestamp")?.toLongOrNull()
            val rows = server.store.select(StoreRoutes.GOODS_FOLLOWS) { it["sid"] == sid }.reversed()
                .filter { before == null || ts(it) < before }
                .mapNotNull { follow -> server.store.find(ProductRoutes.GOODS, follow["goods_id"])?.takeIf { matches(req, it) }?.let { follow to it } }
            val page = rows.take(PAGE_SIZE)
            mapOf("goods_list" to page.map { it.second }, "last_timestamp" to page.lastOrNull()?.let { ts(it.first) }, "has_more" to (rows.size > page.size))
        }
        // Followed folders in follow order, after `last_id`.
        server.get("/napp/search/follow/folder") { req ->
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            val folders = server.store.select(CollectedFolderRoutes.FOLLOWS) { it["sid"] == sid }
                .mapNotNull { server.store.find(CollectedFolderRoutes.FOLDERS, it["folder_id"]) }.filter { matches(req, it) }
            val rest = server.after(CollectedFolderRoutes.listed(server, req, folders), "id", req.param("last_id"))
            val page = rest.take(PAGE_SIZE)
            mapOf("goods_folder_list" to page, "last_id" to page.lastOrNull()?.get("id"), "has_more" to (rest.size > page.size))
        }
        // Followed artists, newest follow first, paged by `page` and `page_size`.
        server.get("/napp/search/follow/artist") { req ->
            val me = MineRoutes.uidOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val artists = server.store.select(ProfileRoutes.FOLLOWS) { StubStore.text(it["follower"]) == me }.reversed()
                .mapNotNull { server.store.find(ArtistRoutes.ARTISTS, it["followee"], idKey = "uid") }.filter { matches(req, it) }
            server.page(req, artists, "artist_list")
        }
    }

    private const val PAGE_SIZE = 20

    private fun matches(req: StubRequest, row: Map<String, Any?>) =
        StubStore.text(row["name"]).orEmpty().contains(req.param("keyword").orEmpty(), ignoreCase = true)

    private fun ts(follow: Map<String, Any?>) = (follow["ts"] as? Number)?.toLong() ?: 0L
}
