/*
 * Fetches the theme skin configuration with a GET request that carries the current user id,
 * session id and theme mode. The body is parsed into SkinPayload with the default Moshi instance
 * on the IO dispatcher.
 */
package app.theme4

import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.theming.model.SkinPayload
import app.http.HttpMethod
import kotlinx.coroutines.Dispatchers
import app.json.JsonHelper
import app.network.ApiResult
import app.network.Requests

object SkinRepository {

    /**
     * The arguments are positional, so a change to the parameter order of Requests.request would
     * silently shift them.
     */
    suspend fun fetchSkinPayload(): ApiResult<SkinPayload> = Requests.request(
        HttpMethod.GET,
        "/napp/common/config/theme_skin",
        emptyList(),
        LoginManager.userId,
        LoginManager.sessionId,
        ConfigRepository.themeMode,
        null,
        Requests.getDefaultQuery().orEmpty(),
        SkinPayload::class.java,
        12_000,
        JsonHelper.defaultMoshi,
        Dispatchers.IO,
        true,
        true,
        null,
        false,
        null,
    )

}
