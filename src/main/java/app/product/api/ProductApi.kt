/*
 * Wraps the seller-side product endpoints as suspend functions that each return an ApiResult. Most
 * calls choose between a domestic store path and an overseas_store seller path from a boolean
 * flag, then send the product id under goods_id. GETs carry it as a query pair and POSTs carry it
 * in a JSON map. Publishing is delegated to ProductPublishApi. The category check builds its
 * request by hand so that it can control alert handling.
 */
package app.product.api

import app.http.HttpMethod
import app.network.ApiResult
import app.network.Requests
import app.product.model.PublishStatus
import app.product.publish.ProductPublishApi
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.Empty
import com.netease.huajia.product_listing.network.PublishProductPayload
import com.netease.huajia.product_management.network.AuctionUnpublishCheckPayload
import com.netease.huajia.product_management.network.HeatingCouponsPayload
import com.netease.huajia.product_management.network.ProductResp
import com.netease.huajia.product_management.network.ProductsResp
import com.netease.huajia.products.model.ProductType

object ProductApi {
    suspend fun checkAuctionUnpublish(productId: String): ApiResult<AuctionUnpublishCheckPayload> {
        return Requests.postJson<AuctionUnpublishCheckPayload>(
            path = "/napp/store/auction/unpublish/check",
            body = mapOf("goods_id" to productId)
        )
    }

    suspend fun checkCategoryUpdate(
        productId: String,
        productType: ProductType?,
        handleAlert: Boolean // 是否由底层自动处理弹窗
    ): ApiResult<Empty> {
        // Uses Requests.request directly rather than postJson, so the user id, session id and
        // theme mode are read from LoginManager and ConfigRepository at call time and handleAlert
        // is passed through. Because category is productType?.id, a null productType puts a null
        // category into a map that goes through mapToBodyKeepNulls.
        return Requests.request(
            HttpMethod.POST, "/napp/store/goods/category/update/check", emptyList(),
            LoginManager.userId, LoginManager.sessionId, ConfigRepository.themeMode,
            with(Requests) { mapOf("goods_id" to productId, "category" to productType?.id).mapToBodyKeepNulls() },
            Requests.jsonHeaders(), Empty::class.java, 12 * 1000L,
            handleAlert = handleAlert
        )
    }

    suspend fun deleteProduct(
        productId: String,
        ovs: Boolean,
    ): ApiResult<Empty> {
        // ovs true selects the overseas seller path, and false selects the domestic store path.
        // The body is the same either way.
        val path = if (ovs) {
            "/napp/overseas_store/seller/goods/delete"
        } else {
            "/napp/store/goods/delete"
        }
        return Requests.postJson<Empty>(path = path, body = mapOf("goods_id" to productId))
    }

    suspend fun fetchHeatingCoupons(productId: String): ApiResult<HeatingCouponsPayload> {
        return Requests.get<HeatingCouponsPayload>(
            path = "/napp/credits/items/goods_traffic_tickets",
            query = listOf("goods_id" to productId)
        )
    }

    /**
     * Internal, so only this module can call it, unlike the public calls around it; oversea picks
     * the path the same way ovs does elsewhere.
     */
    internal suspend fun fetchSaleProduct(
        productId: String,
        oversea: Boolean,
    ): ApiResult<ProductResp> {
        val path = if (oversea) {
            "/napp/overseas_store/seller/goods/detail/sale"
        } else {
            "/napp/store/goods/detail/sale"
        }
        return Requests.get<ProductResp>(path = path, query = listOf("goods_id" to productId))
    }

    suspend fun listSaleProducts(
        publishedStatus: PublishStatus,
        pageSize: Int,
        page: Int,
        ovs: Boolean,
    ): ApiResult<ProductsResp> {
        // Every query value is sent as a string. For example, pageSize 20, page 2 and a status
        // whose id is 1 give page_size=20, page=2, is_published=1.
        val path = if (ovs) "/napp/overseas_store/seller/goods/list/sale" else "/napp/store/goods/list/sale"
        return Requests.get<ProductsResp>(
            path = path, query = listOf(
                "page_size" to pageSize.toString(),
                "page" to page.toString(),
                "is_published" to publishedStatus.id.toString(),
            )
        )
    }

    suspend fun publishProduct(productId: String, ovs: Boolean): ApiResult<PublishProductPayload> {
        // Only forwards to ProductPublishApi.publishGoods, so the paths and body for publishing
        // are decided there.
        return ProductPublishApi.publishGoods(productId, ovs)
    }

    suspend fun unpublishProduct(
        productId: String, ovs: Boolean,
    ): ApiResult<Empty> {
        val path = if (ovs) {
            "/napp/overseas_store/seller/goods/unpublish"
        } else {
            "/napp/store/goods/unpublish"
        }
        return Requests.postJson<Empty>(
            path = path,
            body = mapOf("goods_id" to productId)
        )
    }

    /**
     * Takes no ovs flag and always posts to the domestic store path. The ids go as one list under
     * goods_ids, in the order given.
     */
    suspend fun reorderSaleList(
        productIds: List<String>,
    ): ApiResult<Empty> {
        return Requests.postJson<Empty>(
            path = "/napp/store/goods/reorder_sale_list",
            body = mapOf("goods_ids" to productIds),
        )
    }

    suspend fun useHeatingTicket(
        productId: String,
        couponId: String,
    ): ApiResult<Empty> {
        // The coupon id goes to the server under the key user_credits_item_id, together with
        // goods_id.
        return Requests.postJson<Empty>(
            path = "/napp/store/goods/expose_heat/use_ticket",
            body = mapOf("goods_id" to productId, "user_credits_item_id" to couponId)
        )
    }

}
