/*
 * Sends price-negotiation actions to the store: agreeing to a negotiation, rejecting one, or
 * creating one for an order. Every call is a POST with a JSON content-type header and a body built
 * by Requests.mapToBodyDropNulls. Each returns the parsed NegotiationPayloads result. None of
 * these calls passes session, timeout or dispatcher arguments itself.
 */
package app.negotiation2

import com.netease.huajia.negotiation_base.model.NegotiationPayloads
import app.http.HttpMethod
import app.json.JsonHelper
import kotlinx.coroutines.Dispatchers
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import app.settlement.BalanceChangeType

internal object NegotiationApi {

    /**
     * The negotiation id is sent under the body key "price_id".
     */
    suspend fun agreeNegotiation(negotiationId: String): ApiResult<NegotiationPayloads> {
        return Requests.request<NegotiationPayloads>(
            url = "/napp/store/price/agree",
            method = HttpMethod.POST,
            queryParameters = null,
            headers = listOf(
                "content-type" to "application/json",

                ),
            body = Requests.mapToBodyDropNulls(
                mapOf(
                    "price_id" to negotiationId
                )
            ),
        )
    }

    /**
     * Matches agreeNegotiation exactly except for the reject path.
     */
    suspend fun rejectNegotiation(negotiationId: String): ApiResult<NegotiationPayloads> {
        return Requests.request<NegotiationPayloads>(
            url = "/napp/store/price/reject",
            method = HttpMethod.POST,
            queryParameters = null,
            headers = listOf(
                "content-type" to "application/json",

                ),
            body = Requests.mapToBodyDropNulls(
                mapOf(
                    "price_id" to negotiationId
                )
            ),
        )
    }

    /**
     * Every value in this body has a non-null type, so the null-dropping step removes nothing
     * here. The prices are sent as raw Long values, and type is passed as the BalanceChangeType
     * value itself.
     */
    suspend fun createNegotiation(
        orderId: String,
        fromPrice: Long,
        toPrice: Long,
        type: BalanceChangeType,
    ): ApiResult<NegotiationPayloads> {
        return Requests.request<NegotiationPayloads>(
            url = "/napp/store/price/create",
            method = HttpMethod.POST,
            queryParameters = null,
            headers = listOf(
                "content-type" to "application/json",
            ),
            body = Requests.mapToBodyDropNulls(
                mapOf(
                    "order_id" to  orderId,
                    "from_price" to fromPrice,
                    "to_price" to toPrice,
                    "type" to type,
                )
            ),
        )
    }
}
