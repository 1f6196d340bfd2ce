/*
 * Wraps three store endpoints as suspend calls: order creation is a JSON POST, and coupon and
 * order-preview lookups are GETs. Every call attaches the logged-in user id, session id, theme
 * mode and default query header. Premium service item ids travel as lists of id maps in the create
 * body but as comma-joined strings in the GET queries. The coupon and preview calls build
 * identical queries and differ only in path and response type.
 */
package order.api

import app.collections.nonNullSecondPairs
import app.network.ApiResult
import app.network.Requests
import app.pay3.PayChannel
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.coupon.model.Coupon
import com.netease.huajia.coupon.model.CouponType
import com.netease.huajia.coupon.model.CouponsPayload
import com.netease.huajia.orders_base.model.BillPayElementPayloads
import com.netease.huajia.product_orders.OrderPreviewResponse
import com.netease.huajia.products.model.PremiumService

object OrderApi {
    /**
     * Sends the chosen product, payment channel, agreements, version, price, premium items and
     * optional coupon as one JSON body built from a map.
     */
    suspend fun createOrder(
        productId: String,
        payMethod: PayChannel,
        agreementUrls: List<String>,
        productVersion: String,
        productPriceCents: Long,
        coupon: Coupon?,
        premiumServiceAddedAmountItemIds: List<PremiumService.AddedAmountItem.ID>?,
        premiumServiceMultipleItemIds: List<PremiumService.MultipliedAmountItem.ID>?,
    ): ApiResult<BillPayElementPayloads> =
        Requests.postJson<BillPayElementPayloads>(
            path = "/napp/store/order/create",
            body =
                Requests.mapToBodyDropNulls(
                    buildMap {
                        put("goods_id", productId)
                        // The channel's id is sent, not the enum itself.
                        put(
                            "pay_method",
                            payMethod.id,
                        )
                        put(
                            "agreement_urls",
                            agreementUrls,
                        )
                        put(
                            "version",
                            productVersion,
                        )
                        put(
                            "price",
                            productPriceCents,
                        )
                        // This nested map is added even when both lists are null, in which case
                        // its two entries hold null. For example, added ids a and b become
                        // fixed_items [{id: a}, {id: b}].
                        put(
                            "goods_added_service_data",
                            mapOf(
                                "fixed_items" to premiumServiceAddedAmountItemIds?.map { mapOf("id" to it.id) },
                                "doubled_items" to premiumServiceMultipleItemIds?.map { mapOf("id" to it.id) },
                            ),
                        )
                        // The coupon id goes under a key chosen by coupon type. Inside the
                        // matching branches the coupon is known to be non-null because its type
                        // matched.
                        when (coupon?.type) {
                            CouponType.FullDiscount -> put(
                                "coupon_id",
                                coupon.id,
                            )

                            CouponType.Privilege -> put(
                                "privilege_id",
                                coupon.id,
                            )

                            // Other coupon types and the no-coupon case add no coupon key at all.
                            CouponType.BigAmountDiscount, is CouponType.Value, null -> Unit
                        }
                    },
                ),
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            theme = ConfigRepository.themeMode,
            bodyHeader = Requests.defaultQuery,
        )

    /**
     * Builds the query from the product id and the premium item ids. For example, ids 3 and 7
     * become fixed_item_ids "3,7", and a null list yields a null second value.
     */
    suspend fun fetchCoupons(
        productId: String,
        premiumServiceAddedAmountItemIds: List<PremiumService.AddedAmountItem.ID>?,
        premiumServiceMultipleItemIds: List<PremiumService.MultipliedAmountItem.ID>?,
    ): ApiResult<CouponsPayload> =
        Requests.get<CouponsPayload>(
            path = "/napp/credits/items/coupons",
            query =
                nonNullSecondPairs(
                    listOf(
                        "goods_id" to productId,
                        "fixed_item_ids" to premiumServiceAddedAmountItemIds?.joinToString(",") { it.id },
                        "doubled_item_ids" to premiumServiceMultipleItemIds?.joinToString(",") { it.id },
                    ),
                ),
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            theme = ConfigRepository.themeMode,
            bodyHeader = Requests.defaultQuery,
        )

    /**
     * Uses the same query construction as fetchCoupons, so the same selection produces the same
     * parameters for both endpoints.
     */
    suspend fun fetchOrderPreview(
        productId: String,
        premiumServiceAddedAmountItemIds: List<PremiumService.AddedAmountItem.ID>?,
        premiumServiceMultipleItemIds: List<PremiumService.MultipliedAmountItem.ID>?,
    ): ApiResult<OrderPreviewResponse> =
        Requests.get<OrderPreviewResponse>(
            path = "/napp/store/order/preview",
            query =
                nonNullSecondPairs(
                    listOf(
                        "goods_id" to productId,
                        "fixed_item_ids" to premiumServiceAddedAmountItemIds?.joinToString(",") { it.id },
                        "doubled_item_ids" to premiumServiceMultipleItemIds?.joinToString(",") { it.id },
                    ),
                ),
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            theme = ConfigRepository.themeMode,
            bodyHeader = Requests.defaultQuery,
        )
}
