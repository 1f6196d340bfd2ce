// Stand-in for the app server's campaign paths that the campaign page calls (com/netease/huajia/ui/common/activite,
// through app/repository/ActivityRepository and com/netease/huajia/api/ArtistApi): the campaign's detail, its
// entries (artworks of ArtworkRoutes' table, sorted and paged as asked) and its awards.
package stubserver.routes

import stubserver.StubRequest
import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object CampaignRoutes : StubRoutes {
    /**
     * Table of campaigns by "code": the detail's fields (`ActivityDetailResp`: name, app_img, app_img_short, share_url,
     * app_intro_imgs, style, work_num_limit, need_upload_btn, button_title, upload_tip, is_artist_authed, state), the
     * awards (`ActivityAwardResp`'s "app_award_spec", and "awards": each group's "desc" and its "work_ids") and the
     * "works_msg"/"award_msg" the server shows in place of a tab's list (for example while judging).
     */
    const val CAMPAIGNS = "campaigns"

    /** An artwork of `ArtworkRoutes.ARTWORKS` takes part in the campaign named by its "activity_code". */
    const val ACTIVITY_CODE = "activity_code"

    override fun register(server: StubServer) {
        server.get("/v1/activity/detail") { req ->
            val campaign = campaign(server, req) ?: return@get server.fail(1002, "活动不存在")
            // The entries counted against the limit are the asking user's own.
            val mine = entries(server, campaign).count { req.sid != null && it["sid"] == req.sid }
            campaign.filterKeys { it !in setOf("code", "awards", "works_msg", "award_msg") } + ("work_num" to mine)
        }
        server.get("/v1/activity/work/list") { req ->
            val campaign = campaign(server, req) ?: return@get server.fail(1002, "活动不存在")
            val rows = entries(server, campaign).map { work(server, it, req.sid) }
            val sorted = when (req.param("order_by")) {
                "like_count" -> rows.sortedByDescending { it["like_count"] as Int }
                else -> rows.sortedByDescending { (it["add_time"] as? Number)?.toLong() ?: 0L }
            }
            val size = req.param("npp")?.toIntOrNull() ?: 20
            val from = ((req.param("page")?.toIntOrNull() ?: 1) - 1).coerceAtLeast(0) * size
            mapOf("count" to sorted.size, "works" to sorted.drop(from).take(size), "msg" to campaign["works_msg"])
        }
        server.get("/v1/activity/award") { req ->
            val campaign = campaign(server, req) ?: return@get server.fail(1002, "活动不存在")
            val groups = (campaign["awards"] as? List<*>).orEmpty().map { it as Map<*, *> }
            mapOf(
                "award_works" to groups.map { group ->
                    mapOf(
                        "desc" to group["desc"],
                        "works" to (group["work_ids"] as? List<*>).orEmpty()
                            .mapNotNull { id -> server.store.find(ArtworkRoutes.ARTWORKS, id)?.let { work(server, it, req.sid) } },
                    )
                },
                "app_award_spec" to (campaign["app_award_spec"] ?: emptyList<String>()),
                "msg" to campaign["award_msg"],
            )
        }
    }

    private fun campaign(server: StubServer, req: StubRequest): MutableMap<String, Any?>? =
        server.store.find(CAMPAIGNS, req.param("code"), idKey = "code")

    private fun entries(server: StubServer, campaign: Map<String, Any?>): List<MutableMap<String, Any?>> =
        server.store.select(ArtworkRoutes.ARTWORKS) { StubStore.text(it[ACTIVITY_CODE]) == StubStore.text(campaign["code"]) }

    /** The artwork with its like count and whether the asking user likes it, from the likes ArtworkDetailRoutes keeps. */
    private fun work(server: StubServer, artwork: Map<String, Any?>, sid: String?): Map<String, Any?> {
        val id = StubStore.text(artwork["id"])
        val likes = server.store.select(ArtworkDetailRoutes.LIKES) { StubStore.text(it["work_id"]) == id }
        return artwork.filterKeys { it != "sid" } + mapOf(
            "like_count" to likes.size,
            "liked" to (sid != null && likes.any { it["sid"] == sid }),
        )
    }
}
