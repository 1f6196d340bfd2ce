/*
 * Fetches the banner list for one BannerType by GET, turning the type's id into a string for the
 * "type" query value. User id, session id and theme mode are read from their singletons on every
 * call.
 */
package api

import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import banner.BannerType
import com.netease.huajia.core.model.banner.BannerListPayload

internal object BannerApi {
    suspend fun fetchBannerList(type: BannerType): ApiResult<BannerListPayload> {
        return Requests.get(
            pathOrUrl = "app/v1/banner/list",
            queryPairs = listOf(
                "type" to type.id.toString(),
            ),
            responseType = BannerListPayload::class.java,
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.themeMode,
            timeoutMillis = 12000L,
            allowEmptyResponse = false,
        )
    }
}
