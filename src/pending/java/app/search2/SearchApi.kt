package app.search2

import app.json.JsonHelper
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.http.HttpMethod2
import com.netease.huajia.search_topic.model.FeedSearchPayload
import com.netease.huajia.search_topic.model.TopicSearchPayload
import kotlinx.coroutines.Dispatchers

object SearchApi {
    suspend fun searchFeeds(
        keyword: String,
        page: Int,
        pageSize: Int
    ): ApiResult<FeedSearchPayload> {
        // Both search calls share the same keyword, page and page_size keys; only the path and
        // response class differ.
        val params = listOf(
            "keyword" to keyword,
            "page" to page.toString(),
            "page_size" to pageSize.toString(),
        )

        // Paths here start with "/" while the artist list path does not, so joining with the base
        // URL must accept both forms.
        return Requests.request2(
            method = HttpMethod2.GET,
            url = "/napp/search/post",
            params = params,
            ConfigRepository.baseUrl(),
            ConfigRepository.fallbackBaseUrl(),
            LoginManager.credentials(),
            null,
            Requests.commonHeaders(),
            FeedSearchPayload::class.java,
            12000L,
            JsonHelper.json(),
            Dispatchers.b(),
            false,
            true,
            null,
            false,
            null,
        )
    }

    /**
     * Mirrors searchFeeds apart from the topic path and TopicSearchPayload; keep the argument
     * lists in step when changing either.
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

        return Requests.request2(
            method = HttpMethod2.GET,
            url = "/napp/search/topic",
            params = params,
            ConfigRepository.baseUrl(),
            ConfigRepository.fallbackBaseUrl(),
            LoginManager.credentials(),
            null,
            Requests.commonHeaders(),
            TopicSearchPayload::class.java,
            12000L,
            JsonHelper.json(),
            Dispatchers.b(),
            false,
            true,
            null,
            false,
            null,
        )
    }
}
