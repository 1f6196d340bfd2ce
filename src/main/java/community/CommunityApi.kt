/*
 * Wraps three community endpoints as suspend calls that all go through Requests.request with the
 * logged-in user values, the current theme mode, a 12000 ms timeout, the default Moshi parser and
 * the IO dispatcher. followTheme and unfollowTheme post a JSON body and share identical header
 * logic, so a change to one should be mirrored in the other. getPostList is a GET whose filters
 * travel as query parameters and whose result is a FeedListPayload page.
 */
package community

import com.netease.huajia.core.model.Empty
import com.netease.huajia.feed_base.model.FeedListPayload
import app.http.HttpMethod
import app.json.JsonHelper
import kotlinx.coroutines.Dispatchers
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager

object CommunityApi {
    suspend fun followTheme(
        themeId: String,
    ): ApiResult<Empty> {
        // The body is built from a one-entry map whose only key is theme_id.
        val json = Requests.run { mapOf("theme_id" to themeId).mapToBodyDropNulls() }
        // A JSON post must carry an application/json content type
        var headers: Collection<Pair<String, String>>? = Requests.getDefaultQuery()
        // Header names are matched case-insensitively, so a default named Content-Type is found;
        // its value must then equal application/json exactly, so a default such as
        // application/json; charset=utf-8 makes require throw IllegalArgumentException before any
        // request is sent.
        if (headers != null) {
            val contentType = headers.firstOrNull { it.first.lowercase() == "content-type" }
            if (contentType != null) {
                require(contentType.second == "application/json") { "postJson should call with json content-type only" }
            } else {
                // The defaults are copied into a new list before the header is added, so
                // Requests.getDefaultQuery() itself is left unchanged.
                headers = headers.toMutableList().apply { add("content-type" to "application/json") }
            }
        } else {
            // With no defaults at all, the content type is the only header sent.
            headers = listOf("content-type" to "application/json")
        }
        return Requests.request(
            method = HttpMethod.POST,
            path = "/napp/community/theme/follow",
            query = emptyList(),
            sid = LoginManager.userId,
            csrfToken = LoginManager.sessionId,
            uiMode = ConfigRepository.themeMode,
            body = json,
            headers = headers,
            outputDataType = Empty::class.java,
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

    suspend fun unfollowTheme(
        themeId: String,
    ): ApiResult<Empty> {
        // Same body and header handling as followTheme; only the path differs.
        val json = Requests.run { mapOf("theme_id" to themeId).mapToBodyDropNulls() }
        // A JSON post must carry an application/json content type
        var headers: Collection<Pair<String, String>>? = Requests.getDefaultQuery()
        if (headers != null) {
            val contentType = headers.firstOrNull { it.first.lowercase() == "content-type" }
            if (contentType != null) {
                require(contentType.second == "application/json") { "postJson should call with json content-type only" }
            } else {
                headers = headers.toMutableList().apply { add("content-type" to "application/json") }
            }
        } else {
            headers = listOf("content-type" to "application/json")
        }
        return Requests.request(
            method = HttpMethod.POST,
            path = "/napp/community/theme/unfollow",
            query = emptyList(),
            sid = LoginManager.userId,
            csrfToken = LoginManager.sessionId,
            uiMode = ConfigRepository.themeMode,
            body = json,
            headers = headers,
            outputDataType = Empty::class.java,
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
     * Every filter is optional; groupId is sent under the theme_id key, and page and page_size are
     * always included.
     */
    suspend fun getPostList(
        groupId: String? = null,
        topicId: String? = null,
        page: Int,
        pageSize: Int,
        orderBy: String? = null,
        sinceId: String? = null,
    ): ApiResult<FeedListPayload> {
        // listOfNotNull drops absent filters, so getPostList(page = 1, pageSize = 20) sends only
        // page=1 and page_size=20, while adding orderBy = "hot" puts order_by=hot ahead of them;
        // headers fall back to an empty list when there are no defaults.
        return Requests.request(
            method = HttpMethod.GET,
            path = "/napp/community/post/square/post_list",
            query = listOfNotNull(
                groupId?.let { "theme_id" to it },
                topicId?.let { "topic_id" to it },
                orderBy?.let { "order_by" to it },
                sinceId?.let { "since_id" to it },
                "page" to page.toString(),
                "page_size" to pageSize.toString(),
            ),
            sid = LoginManager.userId,
            csrfToken = LoginManager.sessionId,
            uiMode = ConfigRepository.themeMode,
            body = null,
            headers = Requests.getDefaultQuery().orEmpty(),
            outputDataType = FeedListPayload::class.java,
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
