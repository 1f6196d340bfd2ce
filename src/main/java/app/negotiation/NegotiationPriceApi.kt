package app.negotiation

import app.http.HttpMethod2
import app.json.JsonHelper
import app.network.ApiResult
import app.network.RequestEntityBody
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.negotiation_base.model.NegotiationPayloads
import java.util.Locale
import kotlinx.coroutines.Dispatchers

/**
 * 报价相关接口
 */
object NegotiationPriceApi {

    /**
     * 同意协商的价格
     *
     * @param negotiationId 价格协商id
     * @return [ApiResult<NegotiationPayloads>] 价格协商详情响应
     */
    suspend fun agree(negotiationId: String): ApiResult<NegotiationPayloads> {
        // Both agree and reject send only price_id; the negotiation id is passed through unchanged
        // as that field.
        val bodyParams = Requests.mapToBodyDropNulls(
            mapOf("price_id" to negotiationId)
        )
        
        return postJson("/napp/commission/price/agree", bodyParams)
    }


    /**
     * 拒绝协商的价格
     *
     * @param negotiationId 价格协商id
     * @return [ApiResult<NegotiationPayloads>] 价格协商详情响应
     */
    suspend fun reject(negotiationId: String): ApiResult<NegotiationPayloads> {
        val bodyParams = Requests.mapToBodyDropNulls(
            mapOf("price_id" to negotiationId)
        )
        return postJson("/napp/commission/price/reject", bodyParams)
    }

    /**
     * 以 JSON 方式发送 POST 请求
     * 已有其他 content-type 时抛出异常
     */
    private suspend inline fun <reified T : Any> postJson(path: String, body: RequestEntityBody): ApiResult<T> =
        Requests.postJson(path, body)
}
