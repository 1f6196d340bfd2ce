/*
 * Fetches the marquee notice with one GET to the common notice list path, sending the current user
 * id, session id and theme mode, with a 12-second timeout.
 */
package api

import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.notice.MarqueeNotice

internal object MarqueeNoticeApi {
    suspend fun fetchMarqueeNotice(): ApiResult<MarqueeNotice> = Requests.get(
        pathOrUrl = "/napp/common/notice/list",
        responseType = MarqueeNotice::class.java,
        userId = LoginManager.userId,
        sessionId = LoginManager.sessionId,
        themeMode = ConfigRepository.themeMode,
        timeoutMillis = 12000L,
        allowEmptyResponse = true,
    )
}
