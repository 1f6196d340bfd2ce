/*
 * Runs keyword searches against two endpoints, posts and topics, and returns one page of results
 * as an ApiResult of each endpoint's own payload type. Both methods build the same keyword, page
 * and page_size query and append the shared default query. They then call Requests with the
 * logged-in user's id and session and the current theme mode, read at call time.
 */
package app.search2

import app.json.JsonHelper
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.http.HttpMethod
import com.netease.huajia.search_topic.model.FeedSearchPayload
import com.netease.huajia.search_topic.model.TopicSearchPayload
import kotlinx.coroutines.Dispatchers

object SearchApi {
    /**
     * Searches posts. The keyword, page and pageSize are sent as given, with no checks or trimming
     * here.
     */
    suspend fun searchFeeds(
        keyword: String,
        page: Int,
        pageSize: Int
    ): ApiResult<FeedSearchPayload> {
        val params = listOf(
            "keyword" to keyword,
            "page" to page.toString(),
            "page_size" to pageSize.toString(),
        )

        // The default query comes after the search parameters, and an empty list stands in when
        // getDefaultQuery returns null. No extra headers are sent, and broadcastHome is false.
        return Requests.request(
            method = HttpMethod.GET,
            path = "/napp/search/post",
            query = params + Requests.getDefaultQuery().orEmpty(),
            sid = LoginManager.userId,
            csrfToken = LoginManager.sessionId,
            uiMode = ConfigRepository.themeMode,
            body = null,
            headers = emptyList(),
            outputDataType = FeedSearchPayload::class.java,
            timeoutMillis = 12000L,
            parser = JsonHelper.defaultMoshi,
            dispatcher = Dispatchers.IO,
            broadcastHome = false,
        )
    }

    /**
     * This is the same request as searchFeeds except for the topic path and the TopicSearchPayload
     * result, so a change to one usually needs mirroring in the other.
     */
    suspend fun searchTopics(
        keyword: String,
        page: Int,
        pageSize: Int
    ): ApiResult<TopicSearchPayload> {
        val params = listOf(
            "keyword" to keyword,
            "page" to page.toString(),
            "page_size" to pageSize.toString(),
        )

        return Requests.request(
            method = HttpMethod.GET,
            path = "/napp/search/topic",
            query = params + Requests.getDefaultQuery().orEmpty(),
            sid = LoginManager.userId,
            csrfToken = LoginManager.sessionId,
            uiMode = ConfigRepository.themeMode,
            body = null,
            headers = emptyList(),
            outputDataType = TopicSearchPayload::class.java,
            timeoutMillis = 12000L,
            parser = JsonHelper.defaultMoshi,
            dispatcher = Dispatchers.IO,
            broadcastHome = false,
        )
    }
}
