/*
 * Fetches one page of store goods for an IM card product tab. The arguments are built into query
 * pairs, then a single GET request returns an IMSenderProductsPayload.
 */
package data.api

import app.collections.nonNullSecondPairs
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.im_chat.net.IMSenderProductsPayload
import im.chat.ui.ProductTab

object ImCardProductsApi {

    suspend fun fetchImCardProducts(
        page: Int,
        pageSize: Int,
        tab: ProductTab,
        shouldGetPublishedCounts: Boolean?,
        shouldGetFollowCounts: Boolean?,
        shouldGetBrowsedCounts: Boolean?,
    ): ApiResult<IMSenderProductsPayload> {
        // Each count flag is nullable: true or false becomes "true" or "false", while null leaves
        // a null second value for nonNullSecondPairs.
        val query = listOf(
            "tab" to tab.id,
            "page" to page.toString(),
            "page_size" to pageSize.toString(),
            "get_published_count" to shouldGetPublishedCounts?.toString(),
            "get_follow_count" to shouldGetFollowCounts?.toString(),
            "get_browsed_count" to shouldGetBrowsedCounts?.toString(),
        ).nonNullSecondPairs()

        // Sends the current user id, session id and theme mode, with a 12000 ms timeout and
        // allowEmptyResponse set to false.
        return Requests.get(
            pathOrUrl = "/napp/store/goods/list/im_card",
            queryPairs = query,
            responseType = IMSenderProductsPayload::class.java,
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            themeMode = ConfigRepository.themeMode,
            timeoutMillis = 12000L,
            allowEmptyResponse = false,
        )
    }
}
