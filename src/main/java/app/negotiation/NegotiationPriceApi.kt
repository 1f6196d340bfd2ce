package app.negotiation

import app.http.HttpMethod2
import app.json.JsonHelper
import app.network.ApiResult
import app.order.file.PayType
import app.pricing.PriceAdjustType
import com.netease.huajia.project_negotiation.model.CalculateFeePayload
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
     * Proposes moving the commission order [orderId] from [fromPriceCents] to [toPriceCents] in the direction
     * [type] (the price negotiation page's submit). The path is named here: no first-commit file names it.
     */
    suspend fun createPrice(
        orderId: String,
        fromPriceCents: Long,
        toPriceCents: Long,
        type: PriceAdjustType,
    ): ApiResult<NegotiationPayloads> {
        val bodyParams = Requests.mapToBodyDropNulls(
            mapOf("order_id" to orderId, "from_price" to fromPriceCents, "to_price" to toPriceCents, "type" to type.id)
        )
        return postJson("/napp/commission/price/create", bodyParams)
    }

    /**
     * What the buyer pays, is refunded or the artist gets if the order [orderId] moves from [fromPriceCents] to
     * [toPriceCents] under [payType] (a staged order's negotiation). The path is named here: no first-commit
     * file names it.
     */
    suspend fun calculateFee(
        orderId: String,
        fromPriceCents: Long,
        toPriceCents: Long,
        payType: PayType,
    ): ApiResult<CalculateFeePayload> = Requests.get(
        path = "/napp/commission/price/fee/calculate",
        query = listOf(
            "order_id" to orderId, "from_price" to fromPriceCents.toString(), "to_price" to toPriceCents.toString(),
            "service_fee_option" to payType.id.toString(),
        ),
    )

    /**
     * 以 JSON 方式发送 POST 请求
     * 已有其他 content-type 时抛出异常
     */
    private suspend inline fun <reified T : Any> postJson(path: String, body: RequestEntityBody): ApiResult<T> =
        Requests.postJson(path, body)
}
