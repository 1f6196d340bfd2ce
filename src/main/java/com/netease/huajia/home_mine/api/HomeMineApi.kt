/*
 * Wraps one GET request for the mine tab's account payload.
 */
package com.netease.huajia.home_mine.api

import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.home_mine.model.HomeAccountPayload

/**
 * The mine tab's account payload (account, counters, entry switches) for the signed-in user.
 */
internal object HomeMineApi {
    /**
     * userId, sessionId and themeMode are read from their holders on each call, so the request
     * uses whoever is signed in at that moment. The timeout is 12000 ms.
     */
    suspend fun fetchAccountPayload(): ApiResult<HomeAccountPayload> = Requests.get(
        pathOrUrl = "/napp/account/home_my",
        responseType = HomeAccountPayload::class.java,
        userId = LoginManager.userId,
        sessionId = LoginManager.sessionId,
        themeMode = ConfigRepository.themeMode,
        timeoutMillis = 12000L,
        allowEmptyResponse = false,
    )
}
