// Stand-in for the app server's artist list paths that the home ARTISTS tab's first page calls
// (com/netease/huajia/artists/repository/ArtistRepository, app/artistfilter2/ArtistListApi), its newly settled
// artists page (app/artist/settle/NewlySettledArtistsRepository) and its invited schedule page (app/invite2/InvitedArtistRepository).
package stubserver.routes

import stubserver.StubRequest
import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object ArtistRoutes : StubRoutes {
    /** Table of the artist list's tabs (`ArtistsFilterTab`: title, value, filters). */
    const val TABS = "artist_tabs"

    /** Table of artists (`Artist`: uid, name, avatar, detailed_show_works, ...), each with the "tabs" (values) it is listed under. */
    const val ARTISTS = "artists"

    /** The newly settled page's filter config (`ArtistsFilterConfig`: preference_filters, artist_types, badges, side_tab_list, shortcut, ...). */
    const val NEW_SETTLE_FILTERS = "artist_new_settle_filters"

    /** Table of newly settled artists (`Artist`), each with the "preference_filters" values it matches and its "settle_date" (secs). */
    const val NEWLY_SETTLED = "artists_newly_settled"

    /** The invited schedule's filter config (`ArtistsFilterConfig`: preference_filters, badges, shortcut, artist_grade_shortcut, ...). */
    const val INVITE_FILTERS = "artist_invite_filters"

    /**
     * Table of invited-schedule artists (`Artist`), each with the "scenes" (tab ids: all_artist, followed_artist) it is
     * listed under; one with "can_invite" takes invitations every day, else from its "commission_open_invite_time" (secs) on.
     */
    const val INVITED = "artists_invited"

    override fun register(server: StubServer) {
        server.get("/napp/artist/filters") { _ -> mapOf("tab" to server.store.table(TABS)) }
        server.get("/napp/artist/invite/filters") { _ -> server.store.obj(INVITE_FILTERS) }
        server.get("/napp/artist/invite/list") { req ->
            val scene = req.param("scene")
            val endSecs = req.param("end_date")?.toLongOrNull()
            val rows = server.store.select(INVITED) { artist ->
                (artist["scenes"] as? List<*>)?.any { StubStore.text(it) == scene } == true &&
                    (endSecs == null || artist["can_invite"] == true ||
                        (StubStore.text(artist["commission_open_invite_time"])?.toLongOrNull() ?: Long.MAX_VALUE) < endSecs)
            }
artistPage(server, req, rows)
        }
        server.get("/napp/artist/list") { req ->
            val tab = req.param("tab")
            val rows = server.store.select(ARTISTS) { artist -> (artist["tabs"] as? List<*>)?.any { StubStore.text(it) == tab } == true }
artistPage(server, req, rows)
        }
        server.get("/napp/artist/new_settle/filters") { _ -> server.store.obj(NEW_SETTLE_FILTERS) }
        server.get("/napp/artist/new_settle/list") { req ->
            val preferences = req.param("preference_filters").orEmpty().split(",").filter { it.isNotEmpty() }
            val date = req.param("date")?.toLongOrNull()
            val rows = server.store.select(NEWLY_SETTLED) { artist ->
                (preferences.isEmpty() || (artist["preference_filters"] as? List<*>)?.any { StubStore.text(it) in preferences } == true) &&
                    (date == null || StubStore.text(artist["settle_date"])?.toLongOrNull() == date)
            }
            server.page(req, rows, "artist_list").apply { put("settle_count", rows.size) }
        }
    }

    /** A page of artists; the first page's request also asks for how many of them take invitations. */
    private fun artistPage(server: StubServer, req: StubRequest, rows: List<Map<String, Any?>>) =
        server.page(req, rows, "artist_list").apply {
            if (req.param("return_count") == "1") put("open_invite_artist_count", rows.count { it["can_invite"] == true })
        }
}
