/*
 * Fetches paged lists of received and sent gifts from the credits endpoints. Both methods build
 * the same page and page_size query pairs and add a stage pair only when a status is given. They
 * then hand the pairs to Requests.request with the current login user and session ids, the theme
 * mode and the default query. That call decodes the body as VelvoVelListPayload with the default
 * Moshi instance and is passed Dispatchers.IO. The two methods differ only in their path.
 */
package app.velvovel

import kotlinx.coroutines.Dispatchers
import app.http.HttpMethod2
import app.json.JsonHelper
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.status.ReceiveStatus
import com.netease.huajia.welnodor.model.VelvoVelListPayload

object VelvoVelApi {

    /**
     * 获取收到的礼物列表
     * GET /napp/credits/gift/list/received
     */
    suspend fun fetchReceivedGifts(
        giftStatus: ReceiveStatus?,
        page: Int?,
        pageSize: Int?
    ): ApiResult<VelvoVelListPayload> {
        val pairs = mutableListOf(
            "page_size" to pageSize.toString(),
            "page" to page.toString()
        )
        // A null status adds no stage pair, so the request carries no stage filter at all.
        if (giftStatus != null) {
            pairs.add("stage" to giftStatus.id)
        }
        // LoginManager and ConfigRepository values are read when the call runs, so the request
        // uses the session active at that moment.
        return Requests.request(
            HttpMethod2.GET,
            "/napp/credits/gift/list/received",
            pairs,
            LoginManager.userId,
            LoginManager.sessionId,
            ConfigRepository.themeMode,
            null,
            Requests.getDefaultQuery().orEmpty(),
            VelvoVelListPayload::class.java,
            12_000L,
            JsonHelper.defaultMoshi,
            Dispatchers.IO,
            true,
            true,
            null,
            false,
            null
        )
    }


    /**
     * 获取送出的礼物列表
     * GET /napp/credits/gift/list/send
     */
    suspend fun fetchSentGifts(
        giftStatus: ReceiveStatus?,
        page: Int?,
        pageSize: Int?
    ): ApiResult<VelvoVelListPayload> {
        val pairs = mutableListOf(
            "page_size" to pageSize.toString(),
            "page" to page.toString()
        )
        // Same rule as the received list: the stage pair goes in only for a non-null status.
        if (giftStatus != null) {
            pairs.add("stage" to giftStatus.id)
        }
        return Requests.request(
            HttpMethod2.GET,
            "napp/credits/gift/list/send",
            pairs,
            LoginManager.userId,
            LoginManager.sessionId,
            ConfigRepository.themeMode,
            null,
            Requests.getDefaultQuery().orEmpty(),
            VelvoVelListPayload::class.java,
            12_000L,
            JsonHelper.defaultMoshi,
            Dispatchers.IO,
            true,
            true,
            null,
            false,
            null
        )
    }
}
