package app.remote

import app.collections.nonNullSecondPairs
import app.filter2.SortOrder
import app.http.HttpMethod2
import app.network.Requests
import com.netease.huajia.core.model.Empty
import com.netease.huajia.model.PostCommentDetailResp
import com.netease.huajia.model.ReplyListResp
import com.netease.huajia.model.postcomment.PostCommentsPayload
import com.netease.huajia.post.model.AddCommentReplyPayload
import com.netease.huajia.route.api.FeedLikePayload
import com.netease.huajia.ixsaria.TopicPostListPayload
import com.netease.huajia.ui.post.PostDetailPayload
import app.network.ApiResult

/**
 * Community post calls. Reads pass needLogin = false so they work without login; writes omit it
 * and take the Requests default.
 */
object CommunityPostApi {
    /**
     * commentId is sent as "parent_id" and replyUid as "reply_uid". Both are required strings
     * here, so callers replying at the top level must still supply values.
     */
    suspend fun addComment(
        content: String,
        postId: String,
        commentId: String,
        replyUid: String,
    ): ApiResult<AddCommentReplyPayload> =
        Requests.postJson(
            path = "/app/v1/community/post/comment/add",
            authorization = null,
            body = Requests.jsonBody(
                mapOf(
                    "post_id" to postId,
                    "content" to content,
                    "parent_id" to commentId,
                    "reply_uid" to replyUid,
                )
            ),
            responseType = AddCommentReplyPayload::class.java,
        )

    /**
     * Uses the "/napp/" prefix, as topPost does, not "/app/v1/". Keep the two paths in step.
     */
    suspend fun untopPost(postId: String) = Requests.postJson(
        method = HttpMethod2.POST,
        path = "/napp/community/post/untop",
        authorization = null,
        body = Requests.jsonBody(mapOf("post_id" to postId)),
        responseType = Empty::class.java,
    )

    /**
     * Query pairs go through nonNullSecondPairs, as in the other list calls.
     */
    suspend fun getComment(
        postId: String,
        commentId: String,
    ): ApiResult<PostCommentDetailResp> =
        Requests.sendGet(
            path = "/app/v1/community/post/comment/detail",
            authorization = null,
            queries = listOf(
                "post_id" to postId,
                "comment_id" to commentId,
            ).nonNullSecondPairs(),
            responseType = PostCommentDetailResp::class.java,
            needLogin = false,
        )

    /**
     * Paging is cursor-based. "npp" carries pageSize as a string, and sinceId is nullable; a null
     * value is dropped from the queries by nonNullSecondPairs.
     */
    suspend fun listComments(
        postId: String,
        orderBy: SortOrder,
        pageSize: Int,
        sinceId: String?,
    ): ApiResult<PostCommentsPayload> =
        Requests.sendGet(
            path = "/app/v1/community/post/comment_list",
            authorization = null,
            queries = listOf(
                "post_id" to postId,
                "order_by" to orderBy.id,
                "npp" to pageSize.toString(),
                "since_id" to sinceId,
            ).nonNullSecondPairs(),
            responseType = PostCommentsPayload::class.java,
            needLogin = false,
        )

    /**
     * The query list is passed as-is, without nonNullSecondPairs.
     */
    suspend fun getPostDetail(postId: String): ApiResult<PostDetailPayload> =
        Requests.sendGet(
            path = "/app/v1/community/post/detail",
            authorization = null,
            queries = listOf("post_id" to postId),
            responseType = PostDetailPayload::class.java,
            needLogin = false,
        )

    /**
     * Replies are keyed by the parent comment id sent as "parent_id". Here sinceId is
     * non-nullable, unlike listComments.
     */
    suspend fun listReplies(
        commentId: String,
        postId: String,
        npp: Int,
        sinceId: String,
    ): ApiResult<ReplyListResp> =
        Requests.sendGet(
            path = "/app/v1/community/post/sub_comment_list",
            authorization = null,
            queries = listOf(
                "post_id" to postId,
                "parent_id" to commentId,
                "npp" to npp.toString(),
                "since_id" to sinceId,
            ).nonNullSecondPairs(),
            responseType = ReplyListResp::class.java,
            needLogin = false,
        )

    /**
     * orderBy is a raw string here, whereas listComments takes a SortOrder and sends its id.
     */
    suspend fun listTopicPosts(
        topicId: String,
        orderBy: String,
        pageSize: Int,
        sinceId: String?,
    ): ApiResult<TopicPostListPayload> =
        Requests.sendGet(
            path = "/app/v1/community/topic/post_list",
            authorization = null,
            queries = listOf(
                "topic_id" to topicId,
                "order_by" to orderBy,
                "npp" to pageSize.toString(),
                "since_id" to sinceId,
            ).nonNullSecondPairs(),
            responseType = TopicPostListPayload::class.java,
            needLogin = false,
        )

    /**
     * Like and unlike share the same explicit timeout. Keep them matched so both directions of the
     * toggle behave alike.
     */
    suspend fun likePost(postId: String): ApiResult<FeedLikePayload> =
        Requests.postJson(
            path = "/app/v1/community/post/like",
            authorization = null,
            body = Requests.jsonBody(mapOf("post_id" to postId)),
            responseType = FeedLikePayload::class.java,
            timeout = 1000L,
        )

    /**
     * Counterpart of untopPost. It relies on postJson's default method rather than passing POST.
     */
    suspend fun topPost(postId: String) = Requests.postJson(
        path = "/napp/community/post/top",
        authorization = null,
        body = Requests.jsonBody(mapOf("post_id" to postId)),
        responseType = Empty::class.java,
    )

    /**
     * Mirror of likePost, with the same payload type and timeout.
     */
    suspend fun unlikePost(postId: String): ApiResult<FeedLikePayload> =
        Requests.postJson(
            path = "/app/v1/community/post/unlike",
            authorization = null,
            body = Requests.jsonBody(mapOf("post_id" to postId)),
            responseType = FeedLikePayload::class.java,
            timeout = 1000L,
        )
}
