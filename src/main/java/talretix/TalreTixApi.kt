/*
 * Builds and sends the topic feed, follow, unfollow and detail requests, routing GETs through
 * getCommon and JSON POSTs through postJsonCommon. Both helpers attach the logged-in user id and
 * session id, theme mode, a 12-second timeout and the shared Moshi parser, running on the IO
 * dispatcher. The POST helper also makes sure the headers carry a JSON content-type before
 * sending.
 */
package talretix

import app.json.JsonHelper
import app.http.HttpMethod as HttpMethod2
import app.network.Requests
import app.network.ApiResult
import app.network.RequestEntityBody
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.Empty
import com.netease.huajia.taltatix.model.TalreTixDetailPayload
import com.netease.huajia.taltatix.model.TopicFeedListPayload
import feed.topic.detail.FeedSortOrder
import kotlinx.coroutines.Dispatchers

object TalreTixApi {

    // ---- 话题动态列表 ----
    suspend fun getTopicPostList(
        topicId: String,
        orderBy: FeedSortOrder,
        sinceId: String?,
        pageSize: Int,
    ): ApiResult<TopicFeedListPayload> {
        // listOfNotNull drops the since_id pair when sinceId is null, so such a request sends only
        // topic_id, order_by and page_size.
        val query = listOfNotNull(
            "topic_id" to topicId,
            "order_by" to orderBy.apiValue,
            sinceId?.let { "since_id" to it },
            "page_size" to pageSize.toString(),
        )
        return getCommon(
            path = "/napp/community/topic/post_list",
            query = query,
            clazz = TopicFeedListPayload::class.java,
        )
    }

    // ---- 关注话题 ----
    suspend fun followTopic(topicId: String): ApiResult<Empty> {
        // Requests.run brings mapToBodyDropNulls into scope, which turns the map into the request
        // body.
        val body = Requests.run { mapOf("topic_id" to topicId).mapToBodyDropNulls() }
        return postJsonCommon(
            method = HttpMethod2.POST,
            path = "app/v1/community/topic/follow",
            body = body,
        )
    }

    // ---- 取消关注话题 ----
    suspend fun unfollowTopic(topicId: String): ApiResult<Empty> {
        val body = Requests.run { mapOf("topic_id" to topicId).mapToBodyDropNulls() }
        return postJsonCommon(
            method = HttpMethod2.POST,
            path = "app/v1/community/topic/unfollow",
            body = body,
        )
    }

    // ---- 获取话题详情 ----
    suspend fun getTopicDetail(topicId: String): ApiResult<TalreTixDetailPayload> {
        // The single query pair has no null, so the filter in getCommon leaves it unchanged.
        return getCommon(
            path = "/napp/community/topic/detail",
            query = listOf("topic_id" to topicId),
            clazz = TalreTixDetailPayload::class.java,
        )
    }

    /**
     * Accepts nullable pairs and filters them out, and sends the default headers, or none when
     * they are null, with the caller's output class.
     */
    private suspend fun <T> getCommon(
        path: String,
        query: List<Pair<String, String>?>,
        clazz: Class<T>,
    ): ApiResult<T> {
        return Requests.request(
            method = HttpMethod2.GET,
            path = path,
            query = query.filterNotNull(),
            sid = LoginManager.userId,
            csrfToken = LoginManager.sessionId,
            uiMode = ConfigRepository.themeMode,
            body = null,
            headers = Requests.getDefaultQuery().orEmpty(),
            outputDataType = clazz,
            timeoutMillis = 12000L,
            parser = JsonHelper.defaultMoshi,
            dispatcher = Dispatchers.IO,
            broadcastHome = true,
            handleAlert = true,
            requester = null,
            useRawPath = false,
            transform = null,
        )
    }

    /**
     * Every call returns an Empty-typed result: the output class is fixed to Empty and cast to T,
     * which both callers declare as Empty.
     */
    private suspend fun <T> postJsonCommon(
        method: HttpMethod2,
        path: String,
        body: RequestEntityBody,
    ): ApiResult<T> {
        // JSON posts require a JSON content-type header; it is added when missing
        var headers: Collection<Pair<String, String>>? = Requests.getDefaultQuery()
        if (headers != null) {
            val contentType = headers.firstOrNull { it.first.lowercase() == "content-type" }
            if (contentType != null) {
                if (contentType.second != "application/json") {
                    // The value check is exact and case-sensitive, so for example
                    // application/json; charset=utf-8 would throw.
                    throw IllegalArgumentException("postJson should call with json content-type only")
                }
            } else {
                // Copies into a mutable list before appending, leaving the default collection
                // untouched.
                val list = headers.toMutableList()
                list.add("content-type" to "application/json")
                headers = list
            }
        } else {
            // With no default headers, the content-type pair is the only header.
            headers = listOf("content-type" to "application/json")
        }
        @Suppress("UNCHECKED_CAST")
        return Requests.request(
            method = method,
            path = path,
            query = emptyList(),
            sid = LoginManager.userId,
            csrfToken = LoginManager.sessionId,
            uiMode = ConfigRepository.themeMode,
            body = body,
            headers = headers,
            outputDataType = com.netease.huajia.core.model.Empty::class.java as Class<T>,
            timeoutMillis = 12000L,
            parser = JsonHelper.defaultMoshi,
            dispatcher = Dispatchers.IO,
            broadcastHome = true,
            handleAlert = true,
            requester = null,
            useRawPath = false,
            transform = null,
        )
    }
}
