/*
 * Wraps product endpoints as suspend calls that return ApiResult: blocking a product and fetching
 * block reasons, loading detail, editing sub-channel labels, reading parameter config and
 * previewing an auction deposit. Each call passes a path, params and the payload class used for
 * parsing to Requests.
 */
package product.api

import app.collections.nonNullSecondPairs
import app.network.ApiResult
import app.network.Requests
import app.status3.ProductPage
import sitetype.DefaultSiteProvider
import sitetype.SiteType
import com.netease.huajia.core.model.Empty
import com.netease.huajia.products.model.AuctionDepositPayPreviewInfoPayload
import com.netease.huajia.products.model.ProductBlockReason
import com.netease.huajia.products.model.ProductBlockReasonsPayload
import com.netease.huajia.products.model.ProductDetailResponse
import com.netease.huajia.products.model.ProductParamConfig
import com.netease.huajia.products.model.ProductSubChannelForEdit
import com.netease.huajia.products.model.ProductType

object ProductApi {

    suspend fun blockProduct(
        productId: String,
        blockReason: ProductBlockReason? = null,
        blockScene: ProductPage? = null,
        recommendFromProductId: String? = null,
    ): ApiResult<Empty> {
        // goods_id is always sent; each optional argument adds its key only when non-null, and
        // mapToBodyDropNulls then builds the JSON body from the map.
        val params = mutableMapOf<String, Any?>("goods_id" to productId)
        if (blockReason != null) {
            // The reason goes out as the id of its type, not as the reason object.
            params["reason_type"] = blockReason.type.id
        }
        if (blockScene != null) {
            params["scene_type"] = blockScene.id
        }
        if (recommendFromProductId != null) {
            params["from_goods_id"] = recommendFromProductId
        }
        return Requests.postJson(
            "/napp/store/goods/block",
            with(Requests) { params.mapToBodyDropNulls() },
            Empty::class.java,
        )
    }

    suspend fun getBlockReasons(): ApiResult<ProductBlockReasonsPayload> {
        return Requests.get(
            "/napp/store/goods/block/reason",
            type = ProductBlockReasonsPayload::class.java
        )
    }

    suspend fun getProductDetail(id: String): ApiResult<ProductDetailResponse> {
       return Requests.get(
           when (DefaultSiteProvider.defaultSite) {
               SiteType.HUAJIA -> "/napp/store/goods/detail"
               SiteType.DRAW_MARKET -> "/napp/overseas_store/goods/detail"
           },
           listOf(Pair("goods_id", id)),
           type = ProductDetailResponse::class.java,
       )
    }

    suspend fun editLabels(productId: String, productSubChannelsForEdit: List<ProductSubChannelForEdit>): ApiResult<Empty> {
        // The whole sub-channel list is sent with the product id as one JSON body.
        return Requests.postJson(
            "/napp/store/goods/labels/edit",
            with(Requests) { mapOf(
                "goods_id" to productId,
                "sub_channels" to productSubChannelsForEdit,
            ).mapToBodyDropNulls() },
            Empty::class.java
        )
    }

    @PublishedApi
    internal suspend fun getParamConfig(productType: ProductType? = null): ApiResult<ProductParamConfig> {
        return Requests.get(
            "napp/store/goods/params",
            params = listOf(Pair("category", productType?.id)).nonNullSecondPairs(),
            type = ProductParamConfig::class.java
        )
    }

    suspend fun getAuctionDepositPreview(auctionId: String): ApiResult<AuctionDepositPayPreviewInfoPayload> {
        return Requests.get(
            path = "/napp/store/auction/deposit/preview",
            params = listOf("auction_id" to auctionId),
            type = AuctionDepositPayPreviewInfoPayload::class.java,
        )
    }

}
