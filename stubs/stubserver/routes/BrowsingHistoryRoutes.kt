// Stand-in for the app server's browsing histories (app/api/HistoryApi, app/api/ArtistHistoryApi: the MINE tab's
// browsing history entry): what the signed-in user browsed, newest first, a page at a time, each item from its own
// area's table (goods, artists, commissions, artworks) with the browse's time and id. The paths other than the goods'
// are ours (see HistoryApi).
package stubserver.routes

import stubserver.StubRequest
import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object BrowsingHistoryRoutes : StubRoutes {
    /** Table of browses: "uid" (who browsed), "kind" (goods, artist, commission, work), "target" (the browsed item's id), "time" (seconds). */
    const val BROWSES = "browsing_histories"

    override fun register(server: StubServer) {
        server.get("/napp/account/browsing_histories") { req -> list(server, req, "goods", ProductRoutes.GOODS, "goods_list", "last_browsing_time") }
        server.get("/napp/account/browsing_histories/artist") { req -> list(server, req, "artist", ArtistRoutes.ARTISTS, "artist_list", "brows_time", "uid") }
        server.get("/napp/account/browsing_histories/commission") { req ->
            list(server, req, "commission", CommissionRoutes.COMMISSIONS, "commission_list", "brows_time")
        }
        server.get("/napp/account/browsing_histories/work") { req -> list(server, req, "work", ArtworkRoutes.ARTWORKS, "work_list", "brows_time") }
    }

    private fun list(
        server: StubServer, req: StubRequest, kind: String, table: String, listKey: String, timeKey: String, idKey: String = "id",
    ): Any {
        val me = ProfileRoutes.viewer(server, req) ?: return server.fail(2001, "请先登录")
        val rows = server.store.select(BROWSES) { StubStore.text(it["uid"]) == me && it["kind"] == kind }
            .sortedByDescending { (it["time"] as Number).toLong() }
            .mapNotNull { browse ->
                server.store.find(table, browse["target"], idKey)?.let { it + mapOf("unique_id" to browse["id"], timeKey to browse["time"]) }
            }
        return server.page(req, rows, listKey)
    }
}
