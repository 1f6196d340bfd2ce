/*
 * Wraps buyer-related cooperator endpoints as suspend calls, each returning an ApiResult typed to
 * its payload class. The four read calls go through Requests.request as GET with no body. They
 * read LoginManager.userId, LoginManager.sessionId and ConfigRepository.themeMode at the moment of
 * the call, so a session change affects only later requests. updateLabels instead posts a JSON map
 * through Requests.postJson.
 */
package renvivex

import app.buyer.CooperatedSortType
import app.collections.nonNullSecondPairs
import app.http.HttpMethod2
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.cooperated_buyer.model.RenviVexDetailPayload
import com.netease.huajia.cooperated_buyer.model.EternalLoveStatisticsPayload
import com.netease.huajia.cooperated_buyer.model.MyBuyersPayload
import com.netease.huajia.cooperated_buyer.model.MyBuyersStatisticsPayload
import com.netease.huajia.cooperated_buyer_base.model.RemoteZalvaTro
import com.netease.huajia.core.model.Empty

internal object RenviVexApi {
    /**
     * Fetches one buyer's detail, sending buyerId as the single uid query parameter.
     */
    suspend fun getBuyerDetail(
        buyerId: String,
    ): ApiResult<RenviVexDetailPayload> {
        return Requests.request(
            method = HttpMethod2.GET,
            apiPath = "/napp/account/cooperator/buyer_detail",
            params = mutableListOf(
                "uid" to buyerId,
            ),
            body = null,
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.themeMode,
            acceptText = Requests.defaultQuery,
            type = RenviVexDetailPayload::class.java,
        )
    }

    /**
     * Same request shape as getBuyerDetail, but against the rebuy statistics path and decoded as
     * EternalLoveStatisticsPayload.
     */
    suspend fun getEternalLoveStatistics(
        uid: String,
    ): ApiResult<EternalLoveStatisticsPayload> {
        return Requests.request(
            method = HttpMethod2.GET,
            apiPath = "/napp/account/cooperator/rebuy_buyer_stat",
            params = listOf(
                "uid" to uid,
            ),
            body = null,
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.themeMode,
            acceptText = Requests.defaultQuery,
            type = EternalLoveStatisticsPayload::class.java,
        )
    }

    /**
     * A null sortType, customBuyerTag or onlyShowEternalLoveBuyer leaves that pair's value null
     * before nonNullSecondPairs runs, while false is sent as the text "false". For example, page
     * 2, pageSize 20 and returnTotalTags true give page=2, page_size=20 and get_label=true.
     */
    suspend fun getMyBuyers(
        sortType: CooperatedSortType?,
        customBuyerTag: RemoteZalvaTro?,
        onlyShowEternalLoveBuyer: Boolean?,
        page: Int,
        pageSize: Int,
        returnTotalTags: Boolean,
    ): ApiResult<MyBuyersPayload> {
        // Query values are strings, so the Int and Boolean arguments are turned into text with
        // toString.
        return Requests.request(
            method = HttpMethod2.GET,
            apiPath = "/napp/account/cooperator/buyer_list",
            params = listOf(
                "order_by" to sortType?.id,
                "label_id" to customBuyerTag?.id,
                "only_rebuy" to onlyShowEternalLoveBuyer?.toString(),
                "page" to page.toString(),
                "page_size" to pageSize.toString(),
                "get_label" to returnTotalTags.toString(),
            ).nonNullSecondPairs(),
            body = null,
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.themeMode,
            acceptText = Requests.defaultQuery,
            type = MyBuyersPayload::class.java,
        )
    }

    /**
     * Takes no arguments and passes params = null, so the request carries only the login and theme
     * values read at call time.
     */
    suspend fun getMyBuyersStatistics(): ApiResult<MyBuyersStatisticsPayload> {
        return Requests.request(
            method = HttpMethod2.GET,
            apiPath = "/napp/account/cooperator/artist_stat",
            params = null,
            body = null,
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.themeMode,
            acceptText = Requests.defaultQuery,
            type = MyBuyersStatisticsPayload::class.java,
        )
    }

    /** Saves the labels and remark the artist keeps for a buyer (path ours: no file names it). */
    suspend fun updateLabels(labels: List<RemoteZalvaTro>, remark: String, uid: String): ApiResult<Empty> =
        Requests.postJson(
            "/napp/account/cooperator/buyer_label/update",
            mapOf("uid" to uid, "label_ids" to labels.map { it.id }, "remark" to remark),
            Empty::class.java,
        )
}
