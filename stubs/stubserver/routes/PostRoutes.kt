// Stand-in for the app server's paths that the home DISCOVERY tab's post page calls
// (home/post/api/HomePostRepository: the page's banners and its hot/newest post lists) and the
// post likes (app/remote/CommunityPostApi and the Retrofit ArtistApi, through app/post/PostRepository).
package stubserver.routes

import stubserver.StubRequest
import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object PostRoutes : StubRoutes {
    /** Table of the page's posts (`UserPost`: post_id, content, user, liked, like_count, comment_count, create_time_desc, images, share_url, post_type, ...), oldest first. */
    const val POSTS = "home_posts"

    /** Table of the page's banners (`Banner`). */
    const val BANNERS = "home_post_banners"

    override fun register(server: StubServer) {
        server.get("/app/v1/config/index") { _ ->
            mapOf("banners" to server.store.table(BANNERS), "rotation_time" to null)
        }
        server.get("/app/v1/community/index/post_list") { req ->
            val rows = server.store.table(POSTS)
            // "hot" ranks by likes, "newest" by the latest first.
            val ordered = if (req.param("order_by") == "hot") {
                rows.sortedByDescending { StubStore.text(it["like_count"])?.toLongOrNull() ?: 0L }
            } else {
                rows.reversed()
            }
            val size = req.param("npp")?.toIntOrNull() ?: 20
            mapOf("posts" to server.after(ordered, "post_id", req.param("since_id")).take(size))
        }
        for (path in listOf("/app/v1/community/post/like", "/v1/community/post/like", "/app/v1/community/post/unlike", "/v1/community/post/unlike")) {
            server.post(path) { req -> like(server, req, toLike = !path.endsWith("unlike")) }
        }
    }

    /** Sets the post's liked flag and moves its count by one when the flag changes; the post is the home page's or the community square's. */
    private fun like(server: StubServer, req: StubRequest, toLike: Boolean): Any? {
        val table = listOf(POSTS, CommunityRoutes.POSTS).firstOrNull { server.store.find(it, req.param("post_id"), "post_id") != null }
            ?: return server.fail(1002, "post not found")
        val post = server.store.find(table, req.param("post_id"), "post_id")!!
        val count = StubStore.text(post["like_count"])?.toLongOrNull() ?: 0L
        val liked = post["liked"] == true
        val newCount = if (liked == toLike) count else if (toLike) count + 1 else maxOf(count - 1, 0L)
        server.store.update(table, post["post_id"], mapOf("liked" to toLike, "like_count" to newCount.toString()), "post_id")
        return mapOf("like_count" to newCount.toString(), "heat" to newCount, "extra_info" to null)
    }
}
