/*
 * Wraps two gift endpoints: accepting a gift as a JSON POST and reading its detail as a GET with
 * the id in the query string. Both send the current login and theme state, wait up to 12000 ms and
 * set allowEmptyResponse to false.
 */
package gift.api

import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.gift_base.model.GiftAcceptPayload
import com.netease.huajia.gift_base.model.GiftDetailPayload

object GiftApi {
    suspend fun acceptGift(giftId: String): ApiResult<GiftAcceptPayload> {
        val params = mapOf("gift_id" to giftId)
        // Requests.run brings mapToBodyDropNulls into scope so it can be called on the map as an
        // extension.
        val body = Requests.run { params.mapToBodyDropNulls() }
        return Requests.postJson(
            pathOrUrl = "/napp/credits/gift/accept",
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.themeMode,
            body = body,
            responseType = GiftAcceptPayload::class.java,
            timeoutMillis = 12000L,
            allowEmptyResponse = false,
        )
    }

    suspend fun getGiftDetail(giftId: String): ApiResult<GiftDetailPayload> {
        // A list of pairs rather than a map, because the GET sends the id as query pairs instead
        // of a body.
        val params = listOf("gift_id" to giftId)
        return Requests.get(
            pathOrUrl = "/napp/credits/gift/detail",
            queryPairs = params,
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.themeMode,
            responseType = GiftDetailPayload::class.java,
            timeoutMillis = 12000L,
            allowEmptyResponse = false,
        )
    }
}
