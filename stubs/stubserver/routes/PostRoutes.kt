// Stand-in for the app server's paths that the home DISCOVERY tab's post page calls
// (home/post/api/HomePostRepository: the page's banners and its hot/newest post lists), the
// post likes (app/remote/CommunityPostApi and the Retrofit ArtistApi, through app/post/PostRepository),
// and the post detail those posts open (app/post/PostDetailViewModel: the post, its comments, adding one)
// and a comment's page (app/postcomment/CommentDetailViewModel: the comment, its replies, adding one),
// whose comments are the feed detail's table (FeedDetailRoutes.COMMENTS).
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
        server.get("/app/v1/community/post/detail") { req ->
            val post = server.store.find(POSTS, req.param("post_id"), "post_id") ?: return@get server.fail(1002, "内容不存在")
            mapOf("post" to post + ("comment_count" to comments(server, req.param("post_id")).size.toString()))
        }
        server.get("/app/v1/community/post/comment_list") { req ->
            val postId = req.param("post_id")
            val roots = comments(server, postId).filter { it["parent_id"] == null }
            // "hot" ranks by likes (then oldest first), "newest" puts the latest first.
            val ordered = if (req.param("order_by") == "hot") roots.sortedByDescending { count(it["like_count"]) } else roots.reversed()
            val size = req.param("npp")?.toIntOrNull() ?: 20
            val uid = MineRoutes.uidOf(server, req.sid)
            mapOf(
                "count" to comments(server, postId).size,
                "comments" to server.after(ordered, "id", req.param("since_id")).take(size).map { comment(server, it, uid) },
            )
        }
        server.get("/app/v1/community/post/comment/detail") { req ->
            val row = comments(server, req.param("post_id")).firstOrNull { StubStore.text(it["id"]) == req.param("comment_id") && it["parent_id"] == null }
                ?: return@get server.fail(1002, "评论不存在")
            val uid = MineRoutes.uidOf(server, req.sid)
            mapOf("comment" to comment(server, row, uid).filterKeys { it in DETAIL_KEYS })
        }
        server.get("/app/v1/community/post/sub_comment_list") { req ->
            val replies = comments(server, req.param("post_id")).filter { StubStore.text(it["parent_id"]) == req.param("parent_id") }
            val size = req.param("npp")?.toIntOrNull() ?: 20
            val uid = MineRoutes.uidOf(server, req.sid)
            mapOf(
                "count" to replies.size,
                "count_desc" to "共${replies.size}条回复",
                "sub_comments" to server.after(replies, "id", req.param("since_id")).take(size).map { reply(it, uid) },
            )
        }
        server.post("/app/v1/community/post/comment/add") { req ->
            val user = FeedDetailRoutes.user(server, req) ?: return@post server.fail(2001, "请先登录")
            val post = server.store.find(POSTS, req.param("post_id"), "post_id") ?: return@post server.fail(1002, "内容不存在")
            val content = req.param("content").orEmpty()
            if (content.isBlank()) return@post server.fail(1001, "评论内容不能为空")
            val parentId = req.param("parent_id")
            if (parentId != null && server.store.find(FeedDetailRoutes.COMMENTS, parentId) == null) return@post server.fail(1002, "评论不存在")
            val replyUser = req.param("reply_uid")?.let { uid -> comments(server, StubStore.text(post["post_id"])).firstOrNull { author(it) == uid }?.get("user") }
            val uid = StubStore.text(user["uid"])
            val row = FeedDetailRoutes.insertComment(server, post["post_id"], parentId, user, content, replyUser, emoji = null)
            mapOf("comment" to comment(server, row, uid) + mapOf("heat" to 0, "time" to System.currentTimeMillis()))
        }
    }

    private fun comments(server: StubServer, postId: String?) =
        server.store.select(FeedDetailRoutes.COMMENTS) { StubStore.text(it["post_id"]) == postId }

    private fun author(row: Map<String, Any?>) = StubStore.text((row["user"] as? Map<*, *>)?.get("uid"))

    private fun count(value: Any?) = StubStore.text(value)?.toLongOrNull() ?: 0L

    /** The row's text in the old detail's shape (`TextWithMarkup`), whose markups the feed detail's rows may leave out. */
    private fun content(row: Map<String, Any?>): Map<String, Any?> {
        val content = row["content"] as? Map<*, *>
        return mapOf("text" to StubStore.text(content?.get("text")).orEmpty(), "entities" to (content?.get("entities") ?: emptyList<Any>()))
    }

    /** A comment row in the old detail's shape (`PostComment`), its first two replies under it, deletable by its author. */
    private fun comment(server: StubServer, row: Map<String, Any?>, uid: String?): Map<String, Any?> {
        val replies = server.store.select(FeedDetailRoutes.COMMENTS) { StubStore.text(it["parent_id"]) == StubStore.text(row["id"]) }
        return linkedMapOf(
            "id" to StubStore.text(row["id"]),
            "user" to row["user"],
            "content" to content(row),
            "liked" to (row["liked"] == true),
            "like_count" to (StubStore.text(row["like_count"]) ?: "0"),
            "time_desc" to (row["create_time_desc"] ?: ""),
            "sub_comments" to replies.take(2).map { mapOf("id" to StubStore.text(it["id"]), "user" to it["user"], "reply_user" to it["reply_user"], "content" to content(it)) },
            "sub_comment_count" to replies.size.toString(),
            "sub_comment_count_digit" to replies.size,
            "can_delete" to (uid != null && author(row) == uid),
            "floor" to null,
        )
    }

    /** The keys of a comment's detail (`PostCommentDetail`). */
    private val DETAIL_KEYS = setOf("id", "user", "can_delete", "content", "liked", "like_count", "time_desc")

    /** A reply row in the old detail's shape (`PostReply`), deletable by its author. */
    private fun reply(row: Map<String, Any?>, uid: String?): Map<String, Any?> = linkedMapOf(
        "id" to StubStore.text(row["id"]),
        "user" to row["user"],
        "reply_user" to row["reply_user"],
        "content" to content(row),
        "heat" to count(row["like_count"]),
        "liked" to (row["liked"] == true),
        "like_count" to (StubStore.text(row["like_count"]) ?: "0"),
        "time" to 0L,
        "time_desc" to (row["create_time_desc"] ?: ""),
        "can_delete" to (uid != null && author(row) == uid),
    )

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
