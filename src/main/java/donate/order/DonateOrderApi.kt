/*
 * Wraps the donate-order server endpoints as suspend calls, plus one call to a message-skin
 * decoration endpoint. Each method makes exactly one Requests.get or Requests.postJson call and
 * returns its ApiResult unchanged, typed to that endpoint's payload. GET calls send their
 * arguments as string query pairs, and POST calls send a JSON map. Order type is always sent as
 * the decimal string of its id.
 */
package donate.order

import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.core.model.Empty
import com.netease.huajia.core.model.order.OrderTypeSealed
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.order_donate.model.CreateDonatePayloads
import com.netease.huajia.order_donate.model.ElbeTroDetailPayloads
import com.netease.huajia.order_donate.model.PrepareDonatePayloads
import com.netease.huajia.order_donate.model.PriceCalculateInfo
import com.netease.huajia.order_donate_base.model.DonateOrderId

object DonateOrderApi {

    /**
     * Price travels as a whole number of cents in string form, so 12.50 is passed as 1250 and sent
     * as "1250".
     */
    suspend fun calculatePrice(orderId: String, orderType: OrderTypeSealed, priceCents: Long): ApiResult<PriceCalculateInfo> {
        return Requests.get(
            path = "/napp/donate/order/calculate",
            query = listOf(
                "order_id" to orderId,
                "order_type" to orderType.id.toString(),
                "price" to priceCents.toString(),
            ),
        )
    }

    /**
     * Only the id field of the DonateOrderId wrapper goes into the JSON body under order_id.
     */
    suspend fun cancelOrder(orderId: DonateOrderId): ApiResult<Empty> {
        return Requests.postJson(
            path = "/napp/donate/order/cancel",
            body = mapOf(
                "order_id" to orderId.id,
            ),
        )
    }

    suspend fun createOrder(
        orderId: String,
        orderType: OrderTypeSealed,
        priceCents: Long,
        content: String?,
        images: List<Media>?,
        contentTags: List<String>?,
    ): ApiResult<CreateDonatePayloads> {
        // buildMap lets the optional keys be left out entirely rather than sent as null.
        return Requests.postJson(
            path = "/napp/donate/order/create",
            body = buildMap {
                put("order_id", orderId)
                put("order_type", orderType.id.toString())
                // Price is put as a string, not a number, so the body carries "price":"1250" for
                // 1250 cents.
                put("price", priceCents.toString())
                // A null content omits the key, but an empty string is still sent.
                if (content != null) {
                    put("content", content)
                }
                // Null and empty image lists are treated alike and omit the key, so the server
                // never receives an empty images array.
                if (!images.isNullOrEmpty()) {
                    put("images", images)
                }
                if (!contentTags.isNullOrEmpty()) {
                    put("content_tag", contentTags)
                }
            },
        )
    }

    suspend fun getOrderDetail(donateOrderId: DonateOrderId): ApiResult<ElbeTroDetailPayloads> {
        return Requests.get(
            path = "/napp/donate/order/detail",
            query = listOf(
                "order_id" to donateOrderId.id
            ),
        )
    }

    /**
     * Marked internal, so this call is only reachable from inside the same module.
     */
    internal suspend fun prepareOrder(
        orderId: String,
        orderType: OrderTypeSealed,
    ): ApiResult<PrepareDonatePayloads> {
        return Requests.get(
            path = "/napp/donate/order/prepare",
            query = listOf(
                "order_id" to orderId,
                "order_type" to orderType.id.toString(),
            ),
        )
    }

    /**
     * 装备皮肤
     */
    suspend fun wearImMsgSkin(skinId: String): ApiResult<Empty> {
        // This posts to the decorate path, not the donate path, and sends the skin id as
        // im_msg_skin_id.
        return Requests.postJson(
            path = "/napp/decorate/im_msg_skin/wear_update",

            body = mapOf(
                "im_msg_skin_id" to skinId
            ),
        )
    }

}
