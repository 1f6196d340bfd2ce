package chat.audit

import app.network.ApiResult
import app.orders.PayOrderApi
import app.pay3.PayChannel
import com.netease.huajia.orders_base.model.BillPayElementPayloads

/**
 * Requests the payment elements for a negotiation through the given pay channel.
 */
internal suspend fun payNegotiationCoroutine(
    negotiationId: String,
    channel: PayChannel,
): ApiResult<com.netease.huajia.orders_base.model.BillPayElementPayloads> =
    PayOrderApi.postPayEntry(orderId = negotiationId, channel = channel)
