// Stand-in for the app server's paths behind a theme group's page (altevan/WelveLiaRepository: the group and its
// sort options; community/CommunityApi: following and unfollowing it). The groups are the square's own
// (CommunityRoutes.THEMES), each with the sids that follow it in "followers"; its posts come from the square's
// post list filtered by theme_id (CommunityRoutes).
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object ThemeGroupRoutes : StubRoutes {
    override fun register(server: StubServer) {
        server.get("/napp/community/theme/filters") { req ->
            val theme = server.store.find(CommunityRoutes.THEMES, req.param("theme_id")) ?: return@get server.fail(1002, "圈子不存在")
            val posts = server.store.select(CommunityRoutes.POSTS) { StubStore.text((it["theme"] as? Map<*, *>)?.get("id")) == StubStore.text(theme["id"]) }
            mapOf(
                "theme" to theme.filterKeys { it != "followers" } + mapOf(
                    "follow_status" to ((theme["followers"] as? List<*>)?.contains(req.sid) == true),
                    "post_count_desc" to "${posts.size}条内容",
                ),
                "order_by" to server.store[CommunityRoutes.SORT_OPTIONS],
            )
        }
        for (path in listOf("/napp/community/theme/follow", "/napp/community/theme/unfollow")) {
            server.post(path) { req ->
                val sid = req.sid ?: return@post server.fail(2001, "请先登录")
                val theme = server.store.find(CommunityRoutes.THEMES, req.param("theme_id")) ?: return@post server.fail(1002, "圈子不存在")
                val followers = (theme["followers"] as? List<*>).orEmpty().filter { it != sid }
                theme["followers"] = if (path.endsWith("unfollow")) followers else followers + sid
                null
            }
        }
    }
}
