package api

import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.Empty
import productuser.GoodsOwnerType

/**
 * The body goes as JSON (postJson sends its content-type header). shareSource goes into the map as the enum
 * itself, not an id, so its JSON form depends on the serializer. An empty response is rejected.
 */
internal object ShareNotifyApi {
    private fun jsonBody(values: Map<String, Any?>) = with(Requests) { values.mapToBodyKeepNulls() }

    suspend fun notifyShare(targetId: String, shareSource: GoodsOwnerType): ApiResult<Empty> {
        return Requests.postJson(
            pathOrUrl = "/napp/common/share/notify",
            body = jsonBody(
                mapOf(
                    "target_id" to targetId,
                    "share_type" to shareSource,
                )
            ),
            responseType = Empty::class.java,
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.themeMode,
            timeoutMillis = 12000L,
            allowEmptyResponse = false,
        )
    }
}
