// Stand-in for the app server's artist list paths that the home ARTISTS tab's first page calls
// (com/netease/huajia/artists/repository/ArtistRepository, app/artistfilter2/ArtistListApi).
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object ArtistRoutes : StubRoutes {
    /** Table of the artist list's tabs (`ArtistsFilterTab`: title, value, filters). */
    const val TABS = "artist_tabs"

    /** Table of artists (`Artist`: uid, name, avatar, detailed_show_works, ...), each with the "tabs" (values) it is listed under. */
    const val ARTISTS = "artists"

    override fun register(server: StubServer) {
        server.get("/napp/artist/filters") { _ -> mapOf("tab" to server.store.table(TABS)) }
        server.get("/napp/artist/list") { req ->
            val tab = req.param("tab")
            val rows = server.store.select(ARTISTS) { artist -> (artist["tabs"] as? List<*>)?.any { StubStore.text(it) == tab } == true }
            server.page(req, rows, "artist_list").apply {
                if (req.param("return_count") == "1") put("open_invite_artist_count", rows.count { it["can_invite"] == true })
            }
        }
    }
}
