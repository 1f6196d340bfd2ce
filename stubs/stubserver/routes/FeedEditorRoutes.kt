// Stand-in for the app server's paths behind the post editor (app/feed/editor/FeedPostApi): the editor's params
// (topics and default group), publishing a post and saving an edit. Posts are kept among the DISCOVERY feeds'
// own (CommunityRoutes.POSTS), which the square and a post's detail read back.
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object FeedEditorRoutes : StubRoutes {
    /** The purchase channels the editor's commission info offers (`PurchaseChannelOption`: title, value); none unless set. */
    const val PURCHASE_CHANNELS = "feed_editor_purchase_channels"

    /** A notice the server answers a publish with as info (code 201), publishing nothing; none unless set. */
    const val PUBLISH_INFO = "feed_editor_publish_info"

    override fun register(server: StubServer) {
        server.get("/napp/community/post/params") { req ->
            // The first group of the square stands as the default one; the topics are the asked group's, else the default's.
            val default = server.store.table(CommunityRoutes.THEMES).firstOrNull()
            val theme = req.param("theme_id")?.let { server.store.find(CommunityRoutes.THEMES, it) } ?: default
            val campaign = req.param("activity_code")?.let { server.store.find(CampaignRoutes.CAMPAIGNS, it, "code") }
            mapOf(
                "purchasing_channel" to server.store[PURCHASE_CHANNELS],
                "topics" to (theme?.get("topics") ?: emptyList<Any>()),
                "default_theme" to default,
                "activity" to campaign?.let { mapOf("theme" to it["theme"]) },
            )
        }
        server.post("/napp/community/post/publish") { req ->
            val user = FeedDetailRoutes.user(server, req) ?: return@post server.fail(2001, "请先登录")
            val theme = server.store.find(CommunityRoutes.THEMES, req.param("theme_id")) ?: return@post server.fail(1002, "圈子不存在")
            val content = req.param("content").orEmpty()
            val images = req.json["images"] as? List<*>
            if (content.isBlank() && images.isNullOrEmpty()) return@post server.fail(1001, "内容不能为空")
            (server.store[PUBLISH_INFO] as? String)?.let { return@post server.fail(201, it) }
            val post = server.store.insert(
                CommunityRoutes.POSTS,
                linkedMapOf(
                    "unique_id" to null,
                    "user" to user,
                    "post_content" to mapOf("text" to content),
                    "images" to images,
                    "theme" to mapOf("id" to theme["id"], "name" to theme["name"]),
                    "like_count" to "0",
                    "liked" to false,
                    "rec_type" to null,
                    "linked_order" to req.json["linked_order"],
                    "linked_setting_ids" to req.json["linked_setting_ids"],
                    "goods_id" to req.param("goods_id"),
                    "activity_code" to req.param("activity_code"),
                    "create_time_desc" to "刚刚",
                ),
                "post_id",
            )
            mapOf("post_id" to post["post_id"])
        }
        server.post("/napp/community/post/edit") { req ->
            val user = FeedDetailRoutes.user(server, req) ?: return@post server.fail(2001, "请先登录")
            val post = server.store.find(CommunityRoutes.POSTS, req.param("post_id"), "post_id") ?: return@post server.fail(1002, "内容不存在")
            if (StubStore.text((post["user"] as? Map<*, *>)?.get("uid")) != user["uid"]) return@post server.fail(1003, "只能编辑自己的动态")
            val theme = server.store.find(CommunityRoutes.THEMES, req.param("theme_id")) ?: return@post server.fail(1002, "圈子不存在")
            post["post_content"] = mapOf("text" to req.param("content").orEmpty())
            post["images"] = req.json["images"]
            post["theme"] = mapOf("id" to theme["id"], "name" to theme["name"])
            post["linked_order"] = req.json["linked_order"]
            post["linked_setting_ids"] = req.json["linked_setting_ids"]
            post["goods_id"] = req.param("goods_id")
            null
        }
    }
}
