/*
 * Wraps the community post endpoints as suspend calls, each returning an ApiResult typed to its
 * response model. Reads (post detail, a comment, comment and reply pages, topic posts) go through
 * Requests.get with needLogin = false and page by npp plus sinceId. Adding comments and pinning or
 * unpinning go through Requests.postJson. Liking and unliking build the request by hand through
 * Requests.request, reading login and theme state from LoginManager and ConfigRepository at call
 * time. The object holds no state of its own, so the calls need no order.
 */
package app.remote

import app.collections.nonNullSecondPairs
import app.filter2.SortOrder
import app.http.HttpMethod
import app.repository2.ConfigRepository
import app.repository2.LoginManager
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

object CommunityPostApi {
    /**
     * commentId is sent as "parent_id" and replyUid as "reply_uid"; a top-level comment leaves
     * both null, sent as JSON nulls.
     */
    suspend fun addComment(
        content: String,
        postId: String,
        commentId: String?,
        replyUid: String?,
    ): ApiResult<AddCommentReplyPayload> =
        Requests.postJson(
            path = "/app/v1/community/post/comment/add",
            body = mapOf(
                    "post_id" to postId,
                    "content" to content,
                    "parent_id" to commentId,
                    "reply_uid" to replyUid,
                ),
            responseType = AddCommentReplyPayload::class.java,
        )

    /**
     * Uses the "/napp/" prefix, as topPost does, rather than "/app/v1/"; the response is parsed as
     * Empty because only success matters.
     */
    suspend fun untopPost(postId: String) = Requests.postJson<Empty>(
        path = "/napp/community/post/untop",
        body = mapOf("post_id" to postId),
        responseType = Empty::class.java,
    )

    /**
     * Both ids are non-null, so nonNullSecondPairs keeps both queries here; needLogin = false lets
     * a comment open for a logged-out user.
     */
    suspend fun getComment(
        postId: String,
        commentId: String,
    ): ApiResult<PostCommentDetailResp> =
        Requests.get(
            path = "/app/v1/community/post/comment/detail",
            params = listOf(
                "post_id" to postId,
                "comment_id" to commentId,
            ).nonNullSecondPairs(),
            type = PostCommentDetailResp::class.java,
            needLogin = false,
        )

    /**
     * The order is sent as orderBy.id rather than the enum itself, and pageSize becomes the "npp"
     * query, so a page size of 20 is sent as npp=20.
     */
    suspend fun listComments(
        postId: String,
        orderBy: SortOrder,
        pageSize: Int,
        sinceId: String?,
    ): ApiResult<PostCommentsPayload> =
        Requests.get(
            path = "/app/v1/community/post/comment_list",
            params = listOf(
                "post_id" to postId,
                "order_by" to orderBy.id,
                "npp" to pageSize.toString(),
                "since_id" to sinceId,
            ).nonNullSecondPairs(),
            type = PostCommentsPayload::class.java,
            needLogin = false,
        )

    /**
     * The single query is never null, so no pair filtering is applied here.
     */
    suspend fun getPostDetail(postId: String): ApiResult<PostDetailPayload> =
        Requests.get(
            path = "/app/v1/community/post/detail",
            params = listOf("post_id" to postId),
            type = PostDetailPayload::class.java,
            needLogin = false,
        )

    /**
     * Replies are keyed by the parent comment id sent as "parent_id". A null sinceId (the first
     * page) is dropped from the queries, as in listComments.
     */
    suspend fun listReplies(
        commentId: String,
        postId: String,
        npp: Int,
        sinceId: String?,
    ): ApiResult<ReplyListResp> =
        Requests.get(
            path = "/app/v1/community/post/sub_comment_list",
            params = listOf(
                "post_id" to postId,
                "parent_id" to commentId,
                "npp" to npp.toString(),
                "since_id" to sinceId,
            ).nonNullSecondPairs(),
            type = ReplyListResp::class.java,
            needLogin = false,
        )

    /**
     * Unlike listComments, orderBy is a raw String sent as given, so the caller must supply a
     * value the server accepts.
     */
    suspend fun listTopicPosts(
        topicId: String,
        orderBy: String,
        pageSize: Int,
        sinceId: String?,
    ): ApiResult<TopicPostListPayload> =
        Requests.get(
            path = "/app/v1/community/topic/post_list",
            params = listOf(
                "topic_id" to topicId,
                "order_by" to orderBy,
                "npp" to pageSize.toString(),
                "since_id" to sinceId,
            ).nonNullSecondPairs(),
            type = TopicPostListPayload::class.java,
            needLogin = false,
        )

    /**
     * Builds the request by hand rather than through postJson, passing LoginManager.userId as sid
     * and LoginManager.sessionId as the CSRF token, the current theme as uiMode, and JSON headers.
     * mapToBodyKeepNulls serialises the one-entry map; the call is capped at 1000 ms, while the
     * other methods here pass no timeout.
     */
    suspend fun likePost(postId: String): ApiResult<FeedLikePayload> =
        Requests.request(
            method = HttpMethod.POST,
            path = "/app/v1/community/post/like",
            query = emptyList(),
            sid = LoginManager.userId,
            csrfToken = LoginManager.sessionId,
            uiMode = ConfigRepository.themeMode,
            body = with(Requests) { mapOf("post_id" to postId).mapToBodyKeepNulls() },
            headers = Requests.jsonHeaders(),
            outputDataType = FeedLikePayload::class.java,
            timeoutMillis = 1000L,
        )

    /**
     * Counterpart of untopPost, posting the same "post_id" body to the top path.
     */
    suspend fun topPost(postId: String) = Requests.postJson<Empty>(
        path = "/napp/community/post/top",
        body = mapOf("post_id" to postId),
        responseType = Empty::class.java,
    )

    /**
     * Mirrors likePost with the same login values, headers and 1000 ms timeout, differing only in
     * the unlike path; both return a FeedLikePayload.
     */
    suspend fun unlikePost(postId: String): ApiResult<FeedLikePayload> =
        Requests.request(
            method = HttpMethod.POST,
            path = "/app/v1/community/post/unlike",
            query = emptyList(),
            sid = LoginManager.userId,
            csrfToken = LoginManager.sessionId,
            uiMode = ConfigRepository.themeMode,
            body = with(Requests) { mapOf("post_id" to postId).mapToBodyKeepNulls() },
            headers = Requests.jsonHeaders(),
            outputDataType = FeedLikePayload::class.java,
            timeoutMillis = 1000L,
        )
}
