/*
 * Wraps the post and comment endpoints as suspend functions that each return an ApiResult of a
 * payload type. Every method takes the same path: it builds a query list (GET) or a body (POST)
 * from its arguments, reads the current user id, session id and theme mode, and takes the default
 * header list. It then hands all of it, with the shared Moshi instance, Dispatchers.IO and a
 * 12000L timeout, to Requests.request. Six of the eight POST calls pass their headers through
 * jsonHeaders so that a JSON content type is present. The object holds no fields, so the calls
 * share no state and can be made in any order.
 */
package feed.comment.api

import app.json.JsonHelper
import app.collections.nonNullSecondPairs
import kotlinx.coroutines.Dispatchers
import app.http.HttpMethod
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.Empty
import com.netease.huajia.feed_detail.model.FeedDetailPayload
import com.netease.huajia.feed_detail.model.comment.AddFeedCommentPayload
import com.netease.huajia.feed_detail.model.comment.DeletionFeedCommentPayload
import com.netease.huajia.feed_detail.model.comment.FeedCommentLikePayload
import com.netease.huajia.feed_detail.model.comment.FeedCommentsPayload
import com.netease.huajia.feed_detail.model.comment.MemeToCreateComment
import com.netease.huajia.feed_detail.model.comment.SubCommentsPayload
import feedcomment2.FeedSortType
import java.util.Locale

object FeedCommentApi {

    /**
     * Sends post_id as the body to the delete endpoint and decodes the reply into Empty, so
     * nothing beyond the ApiResult itself comes back.
     */
    suspend fun deleteFeed(feedId: String) : ApiResult<Empty> {
        val body = Requests.run { mapOf("post_id" to feedId).mapToBodyDropNulls() }
        // Login and theme values are read each time a call runs, not cached by this object, so a
        // request carries whatever LoginManager and ConfigRepository hold at that moment.
        val userId = LoginManager.userId
        val sessionId = LoginManager.sessionId
        val themeType = ConfigRepository.themeMode
        // orEmpty turns a null default list into an empty one before jsonHeaders appends the
        // content type.
        val headers = Requests.getDefaultQuery().orEmpty()
        val client = JsonHelper.defaultMoshi
        val dispatcher = Dispatchers.IO
        return Requests.request(
            HttpMethod.POST, "/napp/community/post/delete", emptyList(), userId, sessionId, themeType, body,
            jsonHeaders(headers), Empty::class.java, 12000L, client, dispatcher, true, true, null, false, null
        )
    }

    /**
     * Fetches one page of top-level comments for a post, ordered by sortBy.id; sinceId is
     * nullable, so the since_id pair may carry null.
     */
    suspend fun listComments(feedId: String,
                             sortBy: FeedSortType,
                             pageSize: Int,
                             sinceId: String?): ApiResult<FeedCommentsPayload> {
        // page_size is sent as text, so pageSize 20 becomes "20"; because since_id can be null,
        // the pairs go through nonNullSecondPairs before they are used as the query.
        val query = listOf(
            "post_id" to feedId,
            "order_by" to sortBy.id,
            "page_size" to pageSize.toString(),
            "since_id" to sinceId
        ).nonNullSecondPairs()
        val userId = LoginManager.userId
        val sessionId = LoginManager.sessionId
        val themeType = ConfigRepository.themeMode
        val headers = Requests.getDefaultQuery().orEmpty()
        val client = JsonHelper.defaultMoshi
        val dispatcher = Dispatchers.IO

        // GET calls pass the query list and a null body, and use the default headers without
        // jsonHeaders, since there is no body to describe.
        return Requests.request(
            HttpMethod.GET, "/napp/community/post/comment/list", query, userId, sessionId, themeType, null,
            headers, FeedCommentsPayload::class.java, 12000L, client, dispatcher, false, true, null, false, null
        )
    }

    suspend fun getFeedDetail(feedId: String): ApiResult<FeedDetailPayload> {
        // This list needs no filtering because post_id is its only pair and feedId is non-null.
        val query =  listOf("post_id" to feedId)
        val userId = LoginManager.userId
        val sessionId = LoginManager.sessionId
        val themeType = ConfigRepository.themeMode
        val headers = Requests.getDefaultQuery().orEmpty()
        val client = JsonHelper.defaultMoshi
        val dispatcher = Dispatchers.IO
        return Requests.request(
            HttpMethod.GET, "/napp/community/post/detail", query, userId, sessionId, themeType, null,
            headers, FeedDetailPayload::class.java, 12000L, client, dispatcher, false, true, null, false, null
        )
    }

    /**
     * Pages through the replies under one parent comment, with cursor supplying the since_id value
     * in the same way sinceId does for listComments.
     */
    suspend fun listSubComments(parentId: String,
                                cursor: String?,
                                pageSize: Int) : ApiResult<SubCommentsPayload> {
        val query = listOf(
            "parent_id" to parentId,
            "since_id" to cursor,
            "page_size" to pageSize.toString()
        ).nonNullSecondPairs()
        val userId = LoginManager.userId
        val sessionId = LoginManager.sessionId
        val themeType = ConfigRepository.themeMode
        val headers = Requests.getDefaultQuery().orEmpty()
        val client = JsonHelper.defaultMoshi
        val dispatcher = Dispatchers.IO

        return Requests.request(
            HttpMethod.GET, "/napp/community/post/comment/sub_comment_list", query, userId, sessionId, themeType,
            null, headers, SubCommentsPayload::class.java, 12000L, client, dispatcher, false, true, null, false, null
        )
    }

    suspend fun unlikeComment(feedId: String, commentId: String) : ApiResult<FeedCommentLikePayload> {
        // The body is built with pairsToBody instead of mapToBodyDropNulls; both ids are non-null
        // Strings, so no entry can be null.
        val body = Requests.run {
            listOf("post_id" to feedId, "comment_id" to commentId).pairsToBody()
        }
        val userId = LoginManager.userId
        val sessionId = LoginManager.sessionId
        val themeType = ConfigRepository.themeMode
        val headers = Requests.getDefaultQuery().orEmpty()
        val client = JsonHelper.defaultMoshi
        val dispatcher = Dispatchers.IO
        // Like and unlike use the same 12000L timeout as every other call here, but they
        // send the body with the common headers rather than jsonHeaders; the trailing arguments
        // are passed by name rather than by position.
        return Requests.request(
            HttpMethod.POST, "/app/v1/community/post/comment/unlike", emptyList(), userId, sessionId, themeType, body,
            headers, FeedCommentLikePayload::class.java, 12000L, client, dispatcher, true,
            requester = null, useRawPath = false, transform = null
        )
    }

    /**
     * Same request shape as deleteFeed, with only the endpoint path changed.
     */
    suspend fun blockFeed(feedId: String) : ApiResult<Empty> {
        val body = Requests.run { mapOf("post_id" to feedId).mapToBodyDropNulls() }
        val userId = LoginManager.userId
        val sessionId = LoginManager.sessionId
        val themeType = ConfigRepository.themeMode
        val headers = Requests.getDefaultQuery().orEmpty()
        val client = JsonHelper.defaultMoshi
        val dispatcher = Dispatchers.IO
        return Requests.request(
            HttpMethod.POST, "/napp/community/post/block", emptyList(), userId, sessionId, themeType, body,
            jsonHeaders(headers), Empty::class.java, 12000L, client, dispatcher, true, true, null, false, null
        )
    }

    suspend fun likeComment(feedId: String, commentId: String) : ApiResult<FeedCommentLikePayload> {
        val body = Requests.run {
            listOf("post_id" to feedId, "comment_id" to commentId).pairsToBody()
        }
        val userId = LoginManager.userId
        val sessionId = LoginManager.sessionId
        val themeType = ConfigRepository.themeMode
        val headers = Requests.getDefaultQuery().orEmpty()
        val client = JsonHelper.defaultMoshi
        val dispatcher = Dispatchers.IO
        // Same request shape as unlikeComment: 12000L timeout, common headers without jsonHeaders,
        // and only the endpoint path differs.
        return Requests.request(
            HttpMethod.POST, "/app/v1/community/post/comment/like", emptyList(), userId, sessionId, themeType, body,
            headers, FeedCommentLikePayload::class.java, 12000L, client, dispatcher, true,
            requester = null, useRawPath = false, transform = null
        )
    }

    /**
     * The parameter order is commentId and then feedId, the reverse of likeComment and
     * unlikeComment, so a caller passing two Strings by position can swap them without a compile
     * error.
     */
    suspend fun deleteComment(commentId: String, feedId: String) : ApiResult<DeletionFeedCommentPayload> {
        val body = Requests.run { mapOf("comment_id" to commentId,
                "post_id" to feedId).mapToBodyDropNulls() }
        val userId = LoginManager.userId
        val sessionId = LoginManager.sessionId
        val themeType = ConfigRepository.themeMode
        val headers = Requests.getDefaultQuery().orEmpty()
        val client = JsonHelper.defaultMoshi
        val dispatcher = Dispatchers.IO
        return Requests.request(
            HttpMethod.POST, "/napp/community/post/comment/del", emptyList(), userId, sessionId, themeType, body,
            jsonHeaders(headers), DeletionFeedCommentPayload::class.java, 12000L, client, dispatcher,
            true, true, null, false, null
        )
    }

    /**
     * commentId fills parent_id and replyUid fills reply_uid; commentId, replyUid and meme may
     * each be null, while content and feedId are always present.
     */
    suspend fun addComment(content: String,
                           feedId: String,
                           commentId: String?,
                           replyUid: String?,
                           meme: MemeToCreateComment?) : ApiResult<AddFeedCommentPayload> {
        // The emoji entry holds the MemeToCreateComment object itself rather than a String, and
        // the three nullable entries are why this map goes through mapToBodyDropNulls.
        val body = Requests.run { mapOf("post_id" to feedId, "content" to content, "parent_id" to commentId,
                "reply_uid" to replyUid, "emoji" to meme).mapToBodyDropNulls() }
        val userId = LoginManager.userId
        val sessionId = LoginManager.sessionId
        val themeType = ConfigRepository.themeMode
        val headers = Requests.getDefaultQuery().orEmpty()
        val client = JsonHelper.defaultMoshi
        val dispatcher = Dispatchers.IO
        return Requests.request(
            HttpMethod.POST, "/napp/community/post/comment/add", emptyList(), userId, sessionId, themeType, body,
            jsonHeaders(headers), AddFeedCommentPayload::class.java, 12000L, client, dispatcher,
            true, true, null, false, null
        )
    }

    /**
     * topFeed and untopFeed form a pair that sends only post_id; they differ from each other and
     * from deleteFeed only in the path.
     */
    suspend fun topFeed(feedId: String) : ApiResult<Empty> {
        val body = Requests.run { mapOf("post_id" to feedId).mapToBodyDropNulls() }
        val userId = LoginManager.userId
        val sessionId = LoginManager.sessionId
        val themeType = ConfigRepository.themeMode
        val headers = Requests.getDefaultQuery().orEmpty()
        val client = JsonHelper.defaultMoshi
        val dispatcher = Dispatchers.IO
        return Requests.request(
            HttpMethod.POST, "/napp/community/post/top", emptyList(), userId, sessionId, themeType, body,
            jsonHeaders(headers), Empty::class.java, 12000L, client, dispatcher, true, true, null, false, null
        )
    }

    suspend fun untopFeed(feedId: String) : ApiResult<Empty> {
        val body = Requests.run { mapOf("post_id" to feedId).mapToBodyDropNulls() }
        val userId = LoginManager.userId
        val sessionId = LoginManager.sessionId
        val themeType = ConfigRepository.themeMode
        val headers = Requests.getDefaultQuery().orEmpty()
        val client = JsonHelper.defaultMoshi
        val dispatcher = Dispatchers.IO
        return Requests.request(
            HttpMethod.POST, "/napp/community/post/untop", emptyList(), userId, sessionId, themeType, body,
            jsonHeaders(headers), Empty::class.java, 12000L, client, dispatcher, true, true, null, false, null
        )
    }

    // Ensures a JSON content-type header: adds one if missing, rejects any other content-type.
    private fun jsonHeaders(headers: Collection<Pair<String, String>>?): Collection<Pair<String, String>> {
        // With a null list the result is a fresh one-element list holding just the JSON content
        // type.
        if (headers == null) {
            return listOf("content-type" to "application/json")
        }
        // Header names are compared after lowercasing with Locale.ROOT, so "Content-Type" and
        // "CONTENT-TYPE" both match, and the device locale cannot change how the letters fold.
        // Only the first matching header is examined.
        val contentType = headers.firstOrNull { it.first.lowercase(Locale.ROOT) == "content-type" }
        if (contentType == null) {
            // toMutableList makes a new list, so the caller's collection is left unchanged and the
            // added header goes at its end.
            val list = headers.toMutableList()
            list.add("content-type" to "application/json")
            return list
        }
        // The value must equal application/json exactly. For example, "application/json;
        // charset=utf-8" fails here, and require throws IllegalArgumentException. Because this
        // runs while the arguments to Requests.request are evaluated, the exception leaves the
        // suspend call before any request is made.
        require(contentType.second == "application/json") { "postJson should call with json content-type only" }
        // When a JSON content-type header is already present, the original collection is returned
        // as it is.
        return headers
    }
}
