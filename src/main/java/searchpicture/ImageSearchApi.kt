/*
 * Runs image-based searches for artists, artworks and products, each taking the URL of an image.
 * All three are suspend GET requests through `Requests.request` with the same session, theme,
 * header, timeout and parsing settings. They differ only in path and in the payload class the
 * response is parsed into. Results come back wrapped in `ApiResult`.
 */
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
     * The session id and CSRF token come from `LoginManager`, and the UI mode comes from
     * `ConfigRepository`, all read when the call is made. The request therefore uses whatever
     * login and theme are current at that moment. Default query values are sent as headers, or
     * none if `getDefaultQuery` returns null. The request runs on `Dispatchers.IO`, times out
     * after 12 seconds and is parsed with the shared Moshi instance.
     */
    suspend fun searchArtist(imageUrl: String): ApiResult<SearchArtistPayload> = Requests.request(
        method = HttpMethod.GET,
        path = "/napp/search/image/artist",
        query = listOf("image_url" to imageUrl),
        sid = LoginManager.userId,
        csrfToken = LoginManager.sessionId,
        uiMode = ConfigRepository.themeMode,
        body = null,
        headers = Requests.getDefaultQuery().orEmpty(),
        outputDataType = SearchArtistPayload::class.java,
        timeoutMillis = 12_000L,
        parser = JsonHelper.defaultMoshi,
        dispatcher = Dispatchers.IO,
        broadcastHome = true,
        handleAlert = true,
        requester = null,
        useRawPath = false,
        transform = null,
      )

    /**
     * Uses the same settings as the artist search, but the result is parsed as
     * `SearchArtworkPayload`.
     */
    suspend fun searchArtwork(imageUrl: String): ApiResult<SearchArtworkPayload> = Requests.request(
        method = HttpMethod.GET,
        path = "/napp/search/image/work",
        query = listOf("image_url" to imageUrl),
        sid = LoginManager.userId,
        csrfToken = LoginManager.sessionId,
        uiMode = ConfigRepository.themeMode,
        body = null,
        headers = Requests.getDefaultQuery().orEmpty(),
        outputDataType = SearchArtworkPayload::class.java,
        timeoutMillis = 12_000L,
        parser = JsonHelper.defaultMoshi,
        dispatcher = Dispatchers.IO,
        broadcastHome = true,
        handleAlert = true,
        requester = null,
        useRawPath = false,
        transform = null,
      )

    /**
     * Uses the same settings again, with the result parsed as `SearchProductPayload`.
     */
    suspend fun searchProduct(imageUrl: String): ApiResult<SearchProductPayload> = Requests.request(
        method = HttpMethod.GET,
        path = "napp/search/image/goods",
        query = listOf("image_url" to imageUrl),
        sid = LoginManager.userId,
        csrfToken = LoginManager.sessionId,
        uiMode = ConfigRepository.themeMode,
        body = null,
        headers = Requests.getDefaultQuery().orEmpty(),
        outputDataType = SearchProductPayload::class.java,
        timeoutMillis = 12_000L,
        parser = JsonHelper.defaultMoshi,
        dispatcher = Dispatchers.IO,
        broadcastHome = true,
        handleAlert = true,
        requester = null,
        useRawPath = false,
        transform = null,
      )
}
