package searchpicture

import app.http.HttpMethod
import app.json.JsonHelper
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.search_picture.model.SearchArtistPayload
import com.netease.huajia.search_picture.model.SearchArtworkPayload
import com.netease.huajia.search_picture.model.SearchProductPayload
import kotlinx.coroutines.Dispatchers

internal object ImageSearchApi {
    /**
     * All three searches send the image URL as the image_url query parameter, carry the current
     * user and session ids and theme mode, and wait up to 12 seconds.
     */
    suspend fun searchArtist(imageUrl: String): ApiResult<SearchArtistPayload> = Requests.request(
        method = HttpMethod.GET,
        path = "/napp/search/image/artist",
        query = listOf("image_url" to imageUrl),
        currentUserId = LoginManager.userId,
        sessionId = LoginManager.sessionId,
        themeMode = ConfigRepository.getThemeMode(),
        null,
        headers = Requests.defaultQuery(),
        payloadType = SearchArtistPayload::class.java,
        timeoutMs = 12_000L,
        moshi = JsonHelper.defaultMoshi,
        requestOptions = Dispatchers.b(),
        true,
        true,
        null,
        false,
        null,
      )

    suspend fun searchArtwork(imageUrl: String): ApiResult<SearchArtworkPayload> = Requests.request(
        method = HttpMethod.GET,
        path = "/napp/search/image/work",
        query = listOf("image_url" to imageUrl),
        currentUserId = LoginManager.userId,
        sessionId = LoginManager.sessionId,
        themeMode = ConfigRepository.getThemeMode(),
        null,
        headers = Requests.defaultQuery(),
        payloadType = SearchArtworkPayload::class.java,
        timeoutMs = 12_000L,
        moshi = JsonHelper.defaultMoshi,
        requestOptions = Dispatchers.b(),
        true,
        true,
        null,
        false,
        null,
      )

    /**
     * Unlike the other two paths, this one has no leading slash; how Requests joins it with the
     * base URL decides whether it resolves to the same root.
     */
    suspend fun searchProduct(imageUrl: String): ApiResult<SearchProductPayload> = Requests.request(
        method = HttpMethod.GET,
        path = "napp/search/image/goods",
        query = listOf("image_url" to imageUrl),
        currentUserId = LoginManager.userId,
        sessionId = LoginManager.sessionId,
        themeMode = ConfigRepository.getThemeMode(),
        null,
        headers = Requests.defaultQuery(),
        payloadType = SearchProductPayload::class.java,
        timeoutMs = 12_000L,
        moshi = JsonHelper.defaultMoshi,
        requestOptions = Dispatchers.b(),
        true,
        true,
        null,
        false,
        null,
      )
}
