/*
 * Requests an upload token from the server with a GET call. The private and image flags are sent
 * as 1 or 0, and the scene id is sent as type. The request also carries the logged-in user and
 * session ids, the theme mode and the default query. The reply is parsed with the default Moshi
 * instance on the IO dispatcher, and the ApiResult is returned unchanged.
 */
package media.download

import app.collections.nonNullSecondPairs
import app.http.HttpMethod2
import app.json.JsonHelper
import app.media2.UploadScene
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.media_manager.network.UploadFileTokenInfo
import kotlinx.coroutines.Dispatchers

/**
 * 上传 token 获取器
 */
object UploadTokenFetcher {

    /**
     * 获取上传 token
     */
    suspend fun fetchToken(
        isPrivate: Boolean,
        isImage: Boolean,
        scene: UploadScene? = null,
        timeoutMillis: Long = 12 * 1000,
    ): ApiResult<UploadFileTokenInfo> {
        // The timeout defaults to 12 seconds, written as 12 * 1000 ms. With a null scene the type
        // pair holds null before the list goes through nonNullSecondPairs.
        return Requests.request<UploadFileTokenInfo>(
            HttpMethod2.GET,
            "/napp/common/fp/upload/token",
            listOf(
                "is_private" to if (isPrivate) "1" else "0",
                "is_img" to if (isImage) "1" else "0",
                "type" to scene?.id,
            ).nonNullSecondPairs(),
            LoginManager.userId,
            LoginManager.sessionId,
            ConfigRepository.themeMode,
            null,
            Requests.getDefaultQuery().orEmpty(),
            UploadFileTokenInfo::class.java,
            timeoutMillis,
            JsonHelper.defaultMoshi,
            Dispatchers.IO,
        )
    }

}
