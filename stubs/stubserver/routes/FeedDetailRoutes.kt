// Stand-in for the app server's paths behind a community post's detail page (feed/comment/api/FeedCommentApi:
// the post's detail, its comments and replies, adding, deleting and liking comments, deleting, blocking and
// pinning the post). The posts are the DISCOVERY feeds' own (CommunityRoutes.POSTS); comments are kept here.
package stubserver.routes

import stubserver.StubRequest
import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object FeedDetailRoutes : StubRoutes {
    /**
     * Table of comments (`FeedComment`: id, user, content {text, entities}, liked, like_count, create_time_desc,
     * reply_user, emoji, can_delete), each with the "post_id" it belongs to and, for a reply, the "parent_id" of
     * the top-level comment it stands under; oldest first.
     */
    const val COMMENTS = "feed_comments"

    /** Sids that blocked a post, by post id. */
    const val BLOCKED = "feed_blocked_posts"

    override fun register(server: StubServer) {
        server.get("/napp/community/post/detail") { req ->
            val post = post(server, req) ?: return@get server.fail(1002, "内容不存在")
            mapOf("post" to detail(server, post))
        }
        server.get("/napp/community/post/comment/list") { req ->
            val postId = req.param("post_id")
            val roots = server.store.select(COMMENTS) { StubStore.text(it["post_id"]) == postId && it["parent_id"] == null }
            // "hot" ranks by likes (then oldest first), "newest" puts the latest first.
            val ordered = if (req.param("order_by") == "hot") roots.sortedByDescending { count(it["like_count"]) } else roots.reversed()
            val rest = server.after(ordered, "id", req.param("since_id"))
            val size = req.param("page_size")?.toIntOrNull() ?: 20
            mapOf(
                "count" to commentCount(server, postId).toString(),
                "comments" to rest.take(size).map { withReplies(server, it) },
                "has_more" to (rest.size > size),
            )
        }
        server.get("/napp/community/post/comment/sub_comment_list") { req ->
            val replies = replies(server, req.param("parent_id"))
            val rest = server.after(replies, "id", req.param("since_id"))
            val size = req.param("page_size")?.toIntOrNull() ?: 20
            mapOf("comments" to rest.take(size), "total" to replies.size, "has_more" to (rest.size > size))
        }
        server.post("/napp/community/post/comment/add") { req ->
            val user = user(server, req) ?: return@post server.fail(2001, "请先登录")
            val post = post(server, req) ?: return@post server.fail(1002, "内容不存在")
            val content = req.param("content").orEmpty()
            if (content.isBlank() && req.json["emoji"] == null) return@post server.fail(1001, "评论内容不能为空")
            val parentId = req.param("parent_id")
            if (parentId != null && server.store.find(COMMENTS, parentId) == null) return@post server.fail(1002, "评论不存在")
            val replyUser = req.param("reply_uid")?.let { uid -> (server.store.table(COMMENTS).firstOrNull { StubStore.text((it["user"] as? Map<*, *>)?.get("uid")) == uid })?.get("user") }
            val comment = insertComment(server, post["post_id"], parentId, user, content, replyUser, req.json["emoji"])
            mapOf("comment" to comment, "comment_count" to commentCount(server, StubStore.text(post["post_id"])).toString())
        }
        server.post("/napp/community/post/comment/del") { req ->
            val comment = server.store.find(COMMENTS, req.param("comment_id")) ?: return@post server.fail(1002, "评论不存在")
            if (StubStore.text((comment["user"] as? Map<*, *>)?.get("uid")) != StubStore.text(user(server, req)?.get("uid"))) {
                return@post server.fail(1003, "只能删除自己的评论")
            }
            // A top-level comment takes its replies with it.
            server.store.table(COMMENTS).removeAll { it === comment || it["parent_id"] == comment["id"] }
            mapOf("comment_count" to commentCount(server, StubStore.text(comment["post_id"])).toString())
        }
        // The "/v1/" pair is the Retrofit ArtistApi's, which the older post detail (app/repository/PostCommentRepository) calls.
        for (path in listOf("/app/v1/community/post/comment/like", "/app/v1/community/post/comment/unlike", "/v1/community/post/comment/like", "/v1/community/post/comment/unlike")) {
            val toLike = !path.endsWith("unlike")
            server.post(path) { req ->
                val comment = server.store.find(COMMENTS, req.param("comment_id")) ?: return@post server.fail(1002, "评论不存在")
                val count = count(comment["like_count"])
                val newCount = if ((comment["liked"] == true) == toLike) count else if (toLike) count + 1 else maxOf(count - 1, 0L)
                server.store.update(COMMENTS, comment["id"], mapOf("liked" to toLike, "like_count" to newCount.toString()))
                mapOf("like_count" to newCount.toString(), "heat" to newCount)
            }
        }
        server.post("/napp/community/post/delete") { req ->
            val post = post(server, req) ?: return@post server.fail(1002, "内容不存在")
            server.store.table(CommunityRoutes.POSTS).remove(post)
            server.store.table(COMMENTS).removeAll { it["post_id"] == post["post_id"] }
            null
        }
        server.post("/napp/community/post/block") { req ->
            val post = post(server, req) ?: return@post server.fail(1002, "内容不存在")
            server.store.obj(BLOCKED, StubStore.text(post["post_id"]).orEmpty())[req.sid ?: ""] = true
            null
        }
        for (path in listOf("/napp/community/post/top", "/napp/community/post/untop")) {
            server.post(path) { req ->
                val post = post(server, req) ?: return@post server.fail(1002, "内容不存在")
                post["is_top"] = if (path.endsWith("untop")) 0 else 1
                null
            }
        }
    }

    private fun post(server: StubServer, req: StubRequest) =
        server.store.find(CommunityRoutes.POSTS, req.param("post_id"), "post_id")

    /** A new comment row of the signed-in [user] on the post [postId] (a reply under [parentId]), kept in [COMMENTS]. */
    fun insertComment(server: StubServer, postId: Any?, parentId: String?, user: Map<String, Any?>, content: String, replyUser: Any?, emoji: Any?) =
        server.store.insert(
            COMMENTS,
            linkedMapOf(
                "id" to server.store.nextId(),
                "post_id" to postId,
                "parent_id" to parentId,
                "user" to user,
                "content" to mapOf("text" to content, "entities" to null),
                "liked" to false,
                "like_count" to "0",
                "create_time_desc" to "刚刚",
                "reply_user" to replyUser,
                "emoji" to emoji,
                "can_delete" to true,
            ),
        )

    /** The signed-in user as comments show it (`FeedUser`), from the account the sid holds. */
    fun user(server: StubServer, req: StubRequest): Map<String, Any?>? {
        val account = MineRoutes.accountOf(server, req.sid) ?: return null
        return linkedMapOf("uid" to StubStore.text(account["uid"]), "name" to account["name"], "avatar" to (account["avatar"] ?: ""))
    }

    private fun replies(server: StubServer, parentId: String?) =
        server.store.select(COMMENTS) { parentId != null && StubStore.text(it["parent_id"]) == parentId }

    private fun withReplies(server: StubServer, comment: Map<String, Any?>): Map<String, Any?> {
        val replies = replies(server, StubStore.text(comment["id"]))
        return comment + mapOf("sub_comments" to replies.take(2), "sub_comment_count_digit" to replies.size, "sub_comment_count" to replies.size.toString())
    }

    private fun commentCount(server: StubServer, postId: String?) = server.store.select(COMMENTS) { StubStore.text(it["post_id"]) == postId }.size

    private fun count(value: Any?) = StubStore.text(value)?.toLongOrNull() ?: 0L

    /** The square post in the detail's shape (`FeedDetailData`); what the detail holds beyond the list's row has its defaults. */
    private fun detail(server: StubServer, post: Map<String, Any?>): Map<String, Any?> {
        val user = post["user"] as? Map<*, *>
        return linkedMapOf(
            "post_id" to post["post_id"],
            "images" to post["images"],
            "content" to mapOf("text" to StubStore.text((post["post_content"] as? Map<*, *>)?.get("text")).orEmpty(), "entities" to post["entities"]),
            "user" to mapOf("uid" to StubStore.text(user?.get("uid")).orEmpty(), "name" to (user?.get("name") ?: ""), "avatar" to (user?.get("avatar") ?: "")),
            "create_time" to (post["create_time"] ?: 0),
            "create_time_desc" to (post["create_time_desc"] ?: ""),
            "theme" to post["theme"],
            "like_count" to (StubStore.text(post["like_count"]) ?: "0"),
            "comment_count" to commentCount(server, StubStore.text(post["post_id"])).toString(),
            "liked" to (post["liked"] == true),
            "share_url" to post["share_url"],
            "is_top" to (post["is_top"] ?: 0),
        )
    }
}
