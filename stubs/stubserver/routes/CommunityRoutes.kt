// Stand-in for the app server's community square paths that the home DISCOVERY tab's feeds page calls
// (home/feeds/SquareFilterRepository, community/CommunityApi, community/ThemeListApi: also the group picker's list) and the banner list (api/BannerApi).
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object CommunityRoutes : StubRoutes {
    /** Table of community themes (`FeedEditorRouter.AlteVan`: id, name, icon, follow_status, topics, ...). */
    const val THEMES = "community_themes"

    /** Table of square posts (`FeedEditorRouter.FeedItem`: post_id, unique_id, user, post_content, images, theme, like_count, liked, rec_type). */
    const val POSTS = "community_posts"

    /** The square's sort options (`FilterSortOption`: str_value, title, default). */
    const val SORT_OPTIONS = "community_sort_options"

    /** Table of banners (`Banner`), each with the "type" of its banner list. */
    const val BANNERS = "banners"

    override fun register(server: StubServer) {
        server.get("/napp/community/post/square/filters") { _ ->
            mapOf(
                "themes" to server.store.table(THEMES),
                "default_topics" to emptyList<Any>(),
                "order_by" to server.store[SORT_OPTIONS],
            )
        }
        // The group picker's list: each group's follow_status as the asking user's (the sids in "followers").
        server.get("/napp/community/theme/list") { req ->
            val themes = server.store.table(THEMES).map { theme ->
                theme.filterKeys { it != "followers" } + ("follow_status" to ((theme["followers"] as? List<*>)?.contains(req.sid) ?: theme["follow_status"]))
            }
            server.page(req, themes, "themes")
        }
        server.get("/napp/community/post/square/post_list") { req ->
            val themeId = req.param("theme_id")
            val topicId = req.param("topic_id")
            val rows = server.store.select(POSTS) { post ->
                (themeId == null || StubStore.text((post["theme"] as? Map<*, *>)?.get("id")) == themeId) &&
                    (topicId == null || (post["topic_ids"] as? List<*>)?.any { StubStore.text(it) == topicId } == true)
            }
            val ordered = if (req.param("order_by") == "new") rows.sortedByDescending { StubStore.text(it["post_id"])?.toLongOrNull() ?: 0L } else rows
            server.page(req, ordered, "posts")
        }
        server.get("/app/v1/banner/list") { req ->
            val type = req.param("type")
            mapOf(
                "banners" to server.store.select(BANNERS) { StubStore.text(it["type"]) == type },
                "rotation_time" to null,
                "rebirth_time" to null,
            )
        }
    }

    override fun seed(store: StubStore) {
        store[SORT_OPTIONS] = listOf(
            linkedMapOf("str_value" to "recommend", "title" to "推荐", "default" to true),
            linkedMapOf("str_value" to "new", "title" to "最新", "default" to false),
        )
    }
}
