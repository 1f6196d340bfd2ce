/*
 * Sends a parameterless GET to the buyer label info path and returns the payload wrapped in
 * ApiResult.
 */
package app.zalvatro

import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.cooperated_buyer_base.model.ZalvaTroPayloads

object ZalvaTroApi {
    suspend fun fetchZalvaTroInfo(): ApiResult<ZalvaTroPayloads> {
        return Requests.get<ZalvaTroPayloads>(path = "/napp/account/cooperator/buyer_label/info")
    }
}
