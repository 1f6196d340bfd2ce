// Stand-in for the app server's paths behind a community topic's page (talretix/TalreTixApi: the topic,
// its posts by hot or newest, following and unfollowing it). The posts are the DISCOVERY feeds' own
// (CommunityRoutes.POSTS, each naming its "topic_ids").
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object TopicRoutes : StubRoutes {
    /** Table of topics (`TopicInfo`: id, title, view_count_desc), each with the sids that follow it in "followers". */
    const val TOPICS = "community_topics"

    override fun register(server: StubServer) {
        server.get("/napp/community/topic/detail") { req ->
            val topic = server.store.find(TOPICS, req.param("topic_id")) ?: return@get server.fail(1002, "话题不存在")
            val posts = posts(server, StubStore.text(topic["id"]))
            mapOf(
                "topic" to mapOf(
                    "id" to topic["id"],
                    "title" to topic["title"],
                    "view_count_desc" to topic["view_count_desc"],
                    "post_count_desc" to "${posts.size}条内容",
                    "followed" to ((topic["followers"] as? List<*>)?.contains(req.sid) == true),
                ),
            )
        }
        server.get("/napp/community/topic/post_list") { req ->
            val posts = posts(server, req.param("topic_id"))
            // "hot" ranks by likes, "newest" puts the latest first.
            val ordered = if (req.param("order_by") == "hot") {
                posts.sortedByDescending { StubStore.text(it["like_count"])?.toLongOrNull() ?: 0L }
            } else {
                posts.reversed()
            }
            val rest = server.after(ordered, "post_id", req.param("since_id"))
            val size = req.param("page_size")?.toIntOrNull() ?: 20
            mapOf("posts" to rest.take(size), "has_more" to (rest.size > size))
        }
        for (path in listOf("/app/v1/community/topic/follow", "/app/v1/community/topic/unfollow")) {
            server.post(path) { req ->
                val sid = req.sid ?: return@post server.fail(2001, "请先登录")
                val topic = server.store.find(TOPICS, req.param("topic_id")) ?: return@post server.fail(1002, "话题不存在")
                val followers = (topic["followers"] as? List<*>).orEmpty().filter { it != sid }
                topic["followers"] = if (path.endsWith("unfollow")) followers else followers + sid
                null
            }
        }
    }

    private fun posts(server: StubServer, topicId: String?) =
        server.store.select(CommunityRoutes.POSTS) { post -> (post["topic_ids"] as? List<*>)?.any { StubStore.text(it) == topicId } == true }
}
