package app.repository2

import api.PriceListConfigApi
import app.config2.ItemLimitSettings
import app.network.AlertResult
import app.network.ApiResult
import app.network.OkResponse
import app.network.Requests
import com.netease.huajia.route.PriceListRouter
import com.netease.huajia.core.model.Empty
import com.netease.huajia.core.model.config.PriceListConfig

object PriceListRepository {
    /**
     * Fallback text used until a successful fetch supplies inviteToast.
     */
    private var priceListText: String? = "邀请约稿功能正在开发中，敬请期待"
    
    suspend fun fetchPriceListConfig(): ApiResult<PriceListConfig> {
        val result = PriceListConfigApi.fetchPriceListConfig()
        // A successful response with null data also clears itemLimit and the text to null.
        when (result) {
            is OkResponse -> {
                ItemLimitSettings.itemLimit = result.data?.itemLimit
                priceListText = result.data?.inviteToast
            }
            is AlertResult -> {
                // Keep existing values
            }
        }
        return result
    }

    /** A user's price list ([uid]; null for one's own), as the user page shows it. */
    suspend fun getPriceList(uid: String?): ApiResult<PriceListRouter.PriceListDetailPayloads> = Requests.getJson(
        path = "/napp/account/price_list/detail",
        query = listOfNotNull(uid?.let { "uid" to it }),
        responseType = PriceListRouter.PriceListDetailPayloads::class.java,
    )

    /** Saves the signed-in user's price list: the skin worn and the items in order (path ours; the editor's save). */
    suspend fun savePriceList(skinId: String?, dataList: List<PriceListRouter.PriceListItem>): ApiResult<Empty> =
        Requests.postMapBodyEmptyReturn("/napp/account/price_list/save", mapOf("skin_id" to skinId, "items" to dataList))
}
