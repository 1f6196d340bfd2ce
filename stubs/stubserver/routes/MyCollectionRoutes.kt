// Stand-in for the app server's paths of my collection's 作品 and 画师 tabs (collection/ui/CollectedWorkList,
// CollectedArtistList): the signed-in user's liked artworks (app/collection/api/CollectionApi.getLikedWorks, from the
// likes ArtworkDetailRoutes keeps) and followed artists (app/collection/api2/CollectionApi.getFollowedArtists, from the
// follows ProfileRoutes keeps; asked for a commission, whether each may still be recommended for it).
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object MyCollectionRoutes : StubRoutes {
    /** With a commission asked (the recommend dialog), whether the artist may still be recommended for it (`Artist`: can_commission_rec, commission_rec_tip). */
    private fun recommendable(server: StubServer, commissionId: String?, uid: Any?): Map<String, Any?> {
        commissionId ?: return emptyMap()
        val done = server.store.select(PublishedCommissionRoutes.RECOMMENDS) { StubStore.text(it["commission_id"]) == commissionId && (it["artist"] as? Map<*, *>)?.get("uid") == uid }.isNotEmpty()
        return mapOf("can_commission_rec" to !done, "commission_rec_tip" to if (done) "已推荐过该画师" else null)
    }

    override fun register(server: StubServer) {
        // Newest like first, after the `last_like_id` the app already has, `expected_page_size` at a time.
        server.get("/napp/work/like_list") { req ->
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            val likes = server.store.select(ArtworkDetailRoutes.LIKES) { it["sid"] == sid }.reversed()
                .filter { server.store.find(ArtworkRoutes.ARTWORKS, it["work_id"]) != null }
            val rest = server.after(likes, "id", req.param("last_like_id"))
            val page = rest.take(req.param("expected_page_size")?.toIntOrNull() ?: 20)
            mapOf(
                "work_list" to page.map { server.store.find(ArtworkRoutes.ARTWORKS, it["work_id"])!! + mapOf("liked" to true) },
                "last_like_id" to page.lastOrNull()?.get("id"),
                "has_more" to (page.size < rest.size),
            )
        }
        // Newest follow first, narrowed by `follow_status` and `preference_filters` (the artist row's values), paged.
        server.get("/napp/account/follow/artist") { req ->
            val me = MineRoutes.uidOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val follows = server.store.select(ProfileRoutes.FOLLOWS) { StubStore.text(it["follower"]) == me }.reversed()
            val status = req.param("follow_status")
            val preferences = req.param("preference_filters").orEmpty().split(",").filter { it.isNotEmpty() }
            val rows = follows.filter { status == null || StubStore.text(it["follow_status"]) == status }.mapNotNull { follow ->
                server.store.find(ArtistRoutes.ARTISTS, follow["followee"], idKey = "uid")
                    ?.takeIf { artist -> preferences.isEmpty() || (artist["preference_filters"] as? List<*>)?.any { StubStore.text(it) in preferences } == true }
                    ?.let { it + mapOf("follow_status" to follow["follow_status"]) + recommendable(server, req.param("commission_id"), it["uid"]) }
            }
            server.page(req, rows, "artist_list").apply {
                if (req.param("return_count") == "1") {
                    put("extra", mapOf("total_follow_count" to follows.size, "special_follow_count" to follows.count { StubStore.text(it["follow_status"]) == "2" }))
                }
            }
        }
    }
}
