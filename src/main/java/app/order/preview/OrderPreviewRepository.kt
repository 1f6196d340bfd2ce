/*
 * Thin suspend wrappers over OrderApi that fetch a product's coupons and order preview, returning
 * the raw ApiResult with no error handling.
 */
package app.order.preview

import app.network.ApiResult
import com.netease.huajia.coupon.model.CouponsPayload
import com.netease.huajia.product_orders.OrderPreviewResponse
import order.api.OrderApi

class OrderPreviewRepository {

    suspend fun fetchCoupons(productId: String): ApiResult<CouponsPayload> {
        return OrderApi.fetchCoupons(productId, null, null)
    }

    suspend fun fetchOrderPreview(productId: String): ApiResult<OrderPreviewResponse> {
        return OrderApi.fetchOrderPreview(productId, null, null)
    }
}
