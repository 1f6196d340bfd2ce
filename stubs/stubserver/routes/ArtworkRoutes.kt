// Stand-in for the app server's artwork paths that the home DISCOVERY tab's ARTWORK page calls
// (app/artwork/api2/HomeArtworkApi: the page's tabs and each tab's artworks).
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object ArtworkRoutes : StubRoutes {
    /**
     * Table of the page's tabs (`HomeArtworkTab`: id, name, is_rank, filter_config); a rank tab may
     * hold its dates, oldest first, under "rank_dates" (the list shows the newest unless asked).
     */
    const val TABS = "artwork_tabs"

    /** Table of artworks (`Artwork`: id, file_url, image_width, image_height, like_count_str, liked, ...), each with the "tab_ids" it is listed under and, on a rank tab, its "rank_date". */
    const val ARTWORKS = "artworks"

    /** The address of the display rules that the page's header links to (`artwork_display_rule_detail_url`). */
    const val RULE_URL = "artwork_display_rule_detail_url"

    override fun register(server: StubServer) {
        server.get("/napp/work/filters") { _ ->
            mapOf("tabs" to server.store.table(TABS), RULE_URL to server.store[RULE_URL])
        }
        server.get("/napp/work/list") { req ->
            val tabId = req.param("tab")
            val dates = (server.store.find(TABS, tabId)?.get("rank_dates") as? List<*>)?.map { StubStore.text(it) }.orEmpty()
            val date = req.param("rank_date") ?: dates.lastOrNull()
            val rows = server.store.select(ARTWORKS) { artwork ->
                (artwork["tab_ids"] as? List<*>)?.any { StubStore.text(it) == tabId } == true &&
                    (dates.isEmpty() || StubStore.text(artwork["rank_date"]) == date)
            }
            val at = dates.indexOf(date)
            server.page(req, rows, "work_list").apply {
                if (dates.isNotEmpty()) {
                    put("date_show_name", date)
                    put("pre_rank_date", dates.getOrNull(at - 1).takeIf { at > 0 })
                    put("next_rank_date", dates.getOrNull(at + 1).takeIf { at >= 0 })
                }
            }
        }
    }
}
