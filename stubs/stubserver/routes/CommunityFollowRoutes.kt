// Stand-in for the app server's followed-community paths that the home DISCOVERY tab's FOLLOW page calls
// (community/follow/CommunityFollowRepository): the feed's filter tabs and its message list.
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object CommunityFollowRoutes : StubRoutes {
    /** The feed's filter tabs (`CommunityTabContent`: content_type, title, icon, colours ...), in order. */
    const val TABS = "community_follow_tabs"

    /**
     * Table of followed-feed messages (`CommunityMessageListPayload.CommunityMessage`: content_type, content_id,
     * create_time_desc, push_content_desc, user, post/goods/work/price_list/physical_shop, is_top), newest first,
     * each with the `follower`: the sid of the user whose followed feed holds it.
     */
    const val MESSAGES = "community_follow_messages"

    override fun register(server: StubServer) {
        server.get("/napp/community/post/follow/filters") { _ ->
            mapOf("content_type_list" to server.store.table(TABS))
        }
        server.get("/napp/community/post/follow/list") { req ->
            val types = req.param("content_type")?.split(",")?.toSet()
            val rows = server.store.select(MESSAGES) { row ->
                StubStore.text(row["follower"]) == req.sid && (types == null || StubStore.text(row["content_type"]) in types)
            }
            val rest = server.after(rows, "content_id", req.param("since_content_id"))
            val page = rest.take(req.param("page_size")?.toIntOrNull() ?: 20)
            mapOf(
                "recent_content_amount" to null,
                "content_list" to page.map { it - "follower" },
                "has_more" to (page.size < rest.size),
            )
        }
    }
}
