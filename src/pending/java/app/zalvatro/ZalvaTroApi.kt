package app.zalvatro

import app.http.HttpMethod
import app.json.JsonHelper
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.cooperated_buyer_base.model.ZalvaTroPayloads
import kotlinx.coroutines.Dispatchers

object ZalvaTroApi {
    suspend fun fetchZalvaTroInfo(): ApiResult<ZalvaTroPayloads> {
        // Unnamed arguments bind by position, so their order must match the parameter list of
        // Requests.request exactly. The 12000L and the boolean flags cannot be moved.
        return Requests.request(
            method = HttpMethod.GET,
            path = "/napp/account/cooperator/buyer_label/info",
            query = null,
            userId = LoginManager.getUserId(),
            sessionId = LoginManager.getSessionId(),
            themeMode = ConfigRepository.getThemeMode(),
            null,
            Requests.defaultQuery(),
            payloadClass = ZalvaTroPayloads::class.java,
            12000L,
            moshi = JsonHelper.defaultMoshi,
            Dispatchers.IO,
            true,
            true,
            null,
            false,
            null,
        )
    }
}
