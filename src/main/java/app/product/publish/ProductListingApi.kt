/*
 * Builds and sends the HTTP requests that create, edit and load a store product listing, plus the
 * artist's auction deposit payment. createGoods and editGoods both pass their many arguments
 * through buildGoodsParams, which turns them into one map for the request body. Each of them then
 * picks an overseas or domestic path by its flag and POSTs the map through Requests, and editGoods
 * adds the product id and from_stock first. getGoodsForEdit and getCreateEntry are plain GETs, and
 * payAuctionDeposit posts a two-field body. The object has no fields, so each call depends only on
 * its own arguments.
 */
package app.product.publish

import app.listing.AutoPublishOption
import app.http.HttpMethod
import app.network.ApiResult
import app.network.Requests
import app.order.file.OrderRole
import app.order.file.PayType
import app.status3.SaleState
import com.netease.huajia.core.model.delivery.DeliveryStage
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.media_manager.model.FileUploadParams
import com.netease.huajia.orders_base.model.BillPayElementPayloads
import com.netease.huajia.product_listing.model.CommonImageForListing
import com.netease.huajia.product_listing.model.FixedAmountForUpload
import com.netease.huajia.product_listing.model.MultipliedAmountForUpload
import com.netease.huajia.product_listing.model.ProductDeliveryArtworkUploadParams
import com.netease.huajia.product_listing.model.ProductListingAreaScopePayload
import com.netease.huajia.product_listing.network.ProductForEditResp
import com.netease.huajia.product_listing.network.SubmitProductResp
import com.netease.huajia.products.model.ProductSaleMethod
import com.netease.huajia.products.model.ProductType
import com.netease.huajia.tag.model.Tag

/**
 * Holds no fields, so every method builds its request from its arguments alone and calls can be
 * made in any order.
 */
object ProductListingApi {

    // 将商品参数组装为请求体所用的Map
    private fun buildGoodsParams(
        productType: ProductType?,
        name: String,
        description: String,
        descriptionImageForListingUrls: List<CommonImageForListing>,
        copyright: String?,
        copyrightImageForListingUrls: List<CommonImageForListing>,
        priceCents: Long,
        stock: Int,
        autoReplenish: Boolean?,
        fileFormats: List<Int>,
        colorMode: Int?,
        colorModeCustom: String?,
        dimension: Int?,
        dimensionCustom: String?,
        artworkAuthorizationScope: Int,
        deliveryTimeTillDeadlineDays: Int?,
        expectedPublishMethod: AutoPublishOption,
        agreementUrls: List<String>,
        deliveryStages: List<DeliveryStage>,
        scheduledSaleTsSecs: Long?,
        scheduledSaleStatus: SaleState?,
        autoDelivery: Boolean,
        artworkFiles: List<ProductDeliveryArtworkUploadParams>,
        isAutoReplyOpen: Boolean,
        isAutoSendDemandTableOpen: Boolean,
        demandUniqueId: String?,
        autoReplyContent: String?,
        serviceFeeType: PayType,
        saleAgeScope: Int?,
        useTemplate: Boolean,
        audioFiles: List<FileUploadParams>?,
        followerLimitId: Int?,
        buyerLimitId: Int?,
        badgeLimitId: Int?,
        newCustomerLimit: Boolean?,
        preferenceTags: List<Tag>?,
        refusalTags: List<Tag>?,
        rollTimeSecs: Long?,
        saleMethod: ProductSaleMethod?,
        fixedAmountItems: List<FixedAmountForUpload>,
        multipliedAmountItems: List<MultipliedAmountForUpload>,
        translationParams: TranslationParams?,
        ovsRefundFeeBearer: OrderRole?,
        auctionReservePriceCents: Long?,
        auctionBuyoutPriceCents: Long?,
        auctionStartingTsSecs: Long?,
        auctionDurationTimeHours: Int?,
    ): MutableMap<String, Any?> {
        // The keys in this literal are always present in the map, even when their value is null,
        // for example auto_replenish, age_limit, the three limit ids and the four auction fields.
        // Most other keys are added by the apply block only when their input is set. Enums are
        // sent by their id and priceCents is put unchanged. The map is returned mutable so that
        // editGoods can add goods_id and from_stock afterwards, and mutableMapOf keeps insertion
        // order.
        return mutableMapOf(
            "name" to name,
            "description" to description,
            "description_images" to descriptionImageForListingUrls,
            "copyright_images" to copyrightImageForListingUrls,
            "price" to priceCents,
            "stock" to stock,
            "auto_replenish" to autoReplenish,
            "file_format" to fileFormats,
            "artwork_authority_scope" to artworkAuthorizationScope,
            "expected_publish_option" to expectedPublishMethod.id,
            "agreement_urls" to agreementUrls,
            "auto_delivery" to autoDelivery,
            "artwork_files" to artworkFiles,
            "service_fee_option" to serviceFeeType.id,
            "age_limit" to saleAgeScope,
            "is_template" to useTemplate,
            "follow_limit" to followerLimitId,
            "cooperation_limit" to buyerLimitId,
            "badge_limit" to badgeLimitId,
            "new_customer_limit" to newCustomerLimit,
            "is_auto_send_demand" to isAutoSendDemandTableOpen,
            "reserve_price" to auctionReservePriceCents,
            "interception_price" to auctionBuyoutPriceCents,
            "auction_begin_time" to auctionStartingTsSecs,
            "auction_duration_time" to auctionDurationTimeHours,
        ).apply {
            ovsRefundFeeBearer?.let {
                put("channel_fee_option", it.id)
            }
            // category carries the product type's id, not the enum itself.
            productType?.let {
                put("category", it.id)
            }
            copyright?.let {
                put("copyright", it)
            }
            // 筛选非空参数
            // 该参数通过转化成天数数再乘24变成小时传给后台
            deliveryTimeTillDeadlineDays?.let {
                // For example 3 days becomes 72 and 7 becomes 168; a null input leaves
                // delivery_delay out of the map.
                put("delivery_delay", it * 24)
            }
            // 放入付款阶段，并筛选非空参数
            if (deliveryStages.isNotEmpty()) put("plans", deliveryStages.map { plan ->
                mapOf(
                    "name" to plan.name, "pay_percent" to plan.payPercentage
                )
            })
            // scheduledSaleStatus is put as the enum itself, not as an id like the other enums
            // here, so its wire form depends on how the body serializer writes a SaleState.
            scheduledSaleTsSecs?.let { put("scheduled_sale_time", it) }
            scheduledSaleStatus?.let { put("sale_status", it) }
            // is_auto_reply is always put, but reply_text only when auto reply is on; with it on
            // and autoReplyContent null, reply_text is put with a null value.
            put("is_auto_reply", isAutoReplyOpen)
            if (isAutoReplyOpen) {
                put("reply_text", autoReplyContent)
            }
            // A null list and an empty list both leave sample_audio_files out of the map.
            audioFiles?.let { if (it.isNotEmpty()) put("sample_audio_files", it) }
            // Put only when non-null.
            demandUniqueId?.let { put("demand_unique_id", it) }
            // Only each tag's id is sent, wrapped as a one-key map; a null list omits
            // prefer_labels, while an empty list puts an empty array. refuse_labels below is built
            // the same way.
            preferenceTags?.let {
                put("prefer_labels", it.map { tag -> mapOf("id" to tag.id) })
            }
            refusalTags?.let {
                put("refuse_labels", it.map { tag -> mapOf("id" to tag.id) })
            }
            // roll_draw_time, sale_method and the colour and dimension fields each appear only
            // when non-null; sale_method is sent as the enum's id, the others as given.
            rollTimeSecs?.let { put("roll_draw_time", it) }
            saleMethod?.let { put("sale_method", it.id) }
            colorMode?.let { put("color_mode", it) }
            dimension?.let { put("dimension", it) }
            colorModeCustom?.let { put("color_mode_custom", it) }
            dimensionCustom?.let { put("dimension_custom", it) }
            // The block appears if either list has items and then carries both lists, so one of
            // them may go out empty; for example two fixed items and no multiplied items give
            // fixed_items with two entries and doubled_items as an empty list.
            if (fixedAmountItems.isNotEmpty() || multipliedAmountItems.isNotEmpty()) {
                put(
                    "goods_added_service_data", mapOf(
                        "fixed_items" to fixedAmountItems,
                        "doubled_items" to multipliedAmountItems
                    )
                )
            }
            // With translation params present, name_translations and description_translations are
            // both put, each with en and ja keys, and any of the four values may be null inside
            // those nested maps; without them neither key appears.
            translationParams?.let { translation ->
                put(
                    "name_translations", mapOf(
                        "en" to translation.ovsNameEn,
                        "ja" to translation.ovsNameJa,
                        )
                )
                put(
                    "description_translations", mapOf(
                        "en" to translation.ovsDescEn,
                        "ja" to translation.ovsDescJa,
                        )
                )
            }
        }
    }

    // 编辑商品
    suspend fun editGoods(
        oversea: Boolean,
        id: String,
        productType: ProductType?,
        name: String,
        description: String,
        descriptionImageForListingUrls: List<CommonImageForListing>,
        copyright: String?,
        copyrightImageForListingUrls: List<CommonImageForListing>,
        priceCents: Long,
        fromStock: Int,
        stock: Int,
        autoReplenish: Boolean?,
        fileFormats: List<Int>,
        colorMode: Int?,
        colorModeCustom: String?,
        dimension: Int?,
        dimensionCustom: String?,
        artworkAuthorizationScope: Int,
        deliveryTimeTillDeadlineDays: Int?,
        expectedPublishMethod: AutoPublishOption,
        agreementUrls: List<String>,
        deliveryStages: List<DeliveryStage>,
        scheduledSaleTsSecs: Long?,
        scheduledSaleStatus: SaleState?,
        autoDelivery: Boolean,
        artworkFiles: List<ProductDeliveryArtworkUploadParams>,
        isAutoReplyOpen: Boolean,
        isAutoSendDemandTableOpen: Boolean,
        autoReplyContent: String?,
        serviceFeeType: PayType,
        saleAgeScope: Int?,
        useTemplate: Boolean,
        audioFiles: List<FileUploadParams>?,
        followerLimitId: Int?,
        buyerLimitId: Int?,
        badgeLimitId: Int?,
        newCustomerLimit: Boolean?,
        preferenceTags: List<Tag>?,
        refusalTags: List<Tag>?,
        saleMethod: ProductSaleMethod?,
        fixedAmountItems: List<FixedAmountForUpload>,
        multipliedAmountItems: List<MultipliedAmountForUpload>,
        translationParams: TranslationParams?,
        ovsRefundFeeBearer: OrderRole?,
        auctionReservePriceCents: Long?,
        auctionBuyoutPriceCents: Long?,
        auctionStartingTsSecs: Long?,
        auctionDurationTimeHours: Int?,
    ): ApiResult<SubmitProductResp> {
        // The oversea flag picks the overseas seller path or the domestic store path; the body is
        // built the same way for both.
        val url = if (oversea) {
            "/napp/overseas_store/seller/goods/edit"
        } else {
            "/napp/store/goods/edit"
        }
        // buildGoodsParams takes its arguments by position, and several neighbours share a type:
        // the three Int? limit ids, the two List<Tag>? lists and the Long? auction prices. A
        // swapped pair in the call below would still compile, so that call must follow the
        // builder's parameter order exactly.
        val headers = listOf("content-type" to "application/json")
        // 编辑时不传需求表id与滚动抽签时间
        val params = buildGoodsParams(
            productType,
            name,
            description,
            descriptionImageForListingUrls,
            copyright,
            copyrightImageForListingUrls,
            priceCents,
            stock,
            autoReplenish,
            fileFormats,
            colorMode,
            colorModeCustom,
            dimension,
            dimensionCustom,
            artworkAuthorizationScope,
            deliveryTimeTillDeadlineDays,
            expectedPublishMethod,
            agreementUrls,
            deliveryStages,
            scheduledSaleTsSecs,
            scheduledSaleStatus,
            autoDelivery,
            artworkFiles,
            isAutoReplyOpen,
            isAutoSendDemandTableOpen,
            null,
            autoReplyContent,
            serviceFeeType,
            saleAgeScope,
            useTemplate,
            audioFiles,
            followerLimitId,
            buyerLimitId,
            badgeLimitId,
            newCustomerLimit,
            preferenceTags,
            refusalTags,
            null,
            saleMethod,
            fixedAmountItems,
            multipliedAmountItems,
            translationParams,
            ovsRefundFeeBearer,
            auctionReservePriceCents,
            auctionBuyoutPriceCents,
            auctionStartingTsSecs,
            auctionDurationTimeHours,
        )
        // 向 goods_id 属性添加具体的商品id
        params["goods_id"] = id
        // from_stock carries fromStock as given, next to the stock value the builder already put;
        // goods_id and from_stock are added only here, so a create request never has them.
        params["from_stock"] = fromStock
        // POST with no query parameters; the whole product travels in the body.
        return Requests.request<SubmitProductResp>(
            HttpMethod.POST, url, queryParameters = null,
            body = Requests.mapToBodyDropNulls(params),
            headers = headers
        )
    }

    // 获取商品编辑页数据
    suspend fun getGoodsForEdit(
        id: String,
        oversea: Boolean
    ): ApiResult<ProductForEditResp> {
        // Chooses the overseas or domestic path the same way editGoods does, and sends the id as
        // the goods_id query parameter rather than in a body.
        val url = if (oversea) {
            "/napp/overseas_store/seller/goods/detail/for_edit"
        } else {
            "/napp/store/goods/detail/for_edit"
        }
        val queryParams = listOf("goods_id" to id)
        return Requests.get<ProductForEditResp>(
            path = url, query = queryParams,
        )
    }

    //上架入口信息
    suspend fun getCreateEntry(): ApiResult<ProductListingAreaScopePayload> {
        // There is a single path here, with no overseas variant and no parameters.
        val url = "/napp/store/goods/create_entry"
        return Requests.get<ProductListingAreaScopePayload>(
            path = url,
        )
    }

    // 创建商品的请求
    suspend fun createGoods(
        oversea: Boolean,
        productType: ProductType?,
        name: String,
        description: String,
        descriptionImageForListingUrls: List<CommonImageForListing>,
        copyright: String?,
        copyrightImageForListingUrls: List<CommonImageForListing>,
        priceCents: Long,
        stock: Int,
        autoReplenish: Boolean?,
        fileFormats: List<Int>,
        colorMode: Int?,
        colorModeCustom: String?,
        dimension: Int?,
        dimensionCustom: String?,
        artworkAuthorizationScope: Int,
        deliveryTimeTillDeadlineDays: Int?,
        expectedPublishMethod: AutoPublishOption,
        agreementUrls: List<String>,
        deliveryStages: List<DeliveryStage>,
        scheduledSaleTsSecs: Long?,
        scheduledSaleStatus: SaleState?,
        autoDelivery: Boolean,
        artworkFiles: List<ProductDeliveryArtworkUploadParams>,
        isAutoReplyOpen: Boolean,
        isAutoSendDemandTableOpen: Boolean,
        demandUniqueId: String?,
        autoReplyContent: String?,
        serviceFeeType: PayType,
        saleAgeScope: Int?,
        followerLimitId: Int?,
        buyerLimitId: Int?,
        badgeLimitId: Int?,
        newCustomerLimit: Boolean?,
        useTemplate: Boolean,
        audioFiles: List<FileUploadParams>?,
        preferenceTags: List<Tag>?,
        refusalTags: List<Tag>?,
        rollTimeSecs: Long?,
        saleMethod: ProductSaleMethod?,
        fixedAmountItems: List<FixedAmountForUpload>,
        multipliedAmountItems: List<MultipliedAmountForUpload>,
        translationParams: TranslationParams?,
        ovsRefundFeeBearer: OrderRole?,
        auctionReservePriceCents: Long?,
        auctionBuyoutPriceCents: Long?,
        auctionStartingTsSecs: Long?,
        auctionDurationTimeHours: Int?
    ): ApiResult<SubmitProductResp> {
        // Unlike editGoods, every argument, including demandUniqueId and rollTimeSecs, reaches the
        // builder, and no goods_id is added. This function's own parameter order differs from the
        // builder's, since the limit ids come before useTemplate here. The call below therefore
        // lists arguments in the builder's order, not in the order received.
        val url = if (oversea) {
            "/napp/overseas_store/seller/goods/create"
        } else {
            "/napp/store/goods/create"
        }
        val headers = listOf("content-type" to "application/json")
        return Requests.request<SubmitProductResp>(
            HttpMethod.POST, url, queryParameters = null,
            body = Requests.mapToBodyDropNulls(buildGoodsParams(
                productType,
                name,
                description,
                descriptionImageForListingUrls,
                copyright,
                copyrightImageForListingUrls,
                priceCents,
                stock,
                autoReplenish,
                fileFormats,
                colorMode,
                colorModeCustom,
                dimension,
                dimensionCustom,
                artworkAuthorizationScope,
                deliveryTimeTillDeadlineDays,
                expectedPublishMethod,
                agreementUrls,
                deliveryStages,
                scheduledSaleTsSecs,
                scheduledSaleStatus,
                autoDelivery,
                artworkFiles,
                isAutoReplyOpen,
                isAutoSendDemandTableOpen,
                demandUniqueId,
                autoReplyContent,
                serviceFeeType,
                saleAgeScope,
                useTemplate,
                audioFiles,
                followerLimitId,
                buyerLimitId,
                badgeLimitId,
                newCustomerLimit,
                preferenceTags,
                refusalTags,
                rollTimeSecs,
                saleMethod,
                fixedAmountItems,
                multipliedAmountItems,
                translationParams,
                ovsRefundFeeBearer,
                auctionReservePriceCents,
                auctionBuyoutPriceCents,
                auctionStartingTsSecs,
                auctionDurationTimeHours
            )),
            headers = headers
        )
    }

    // 拍卖品艺术家支付保证金
    suspend fun payAuctionDeposit(auctionId: String, payMethod: PayMethod?)
        : ApiResult<BillPayElementPayloads> {
        // pay_method is the chosen method's type, or null when payMethod is null; the body goes
        // through postJson instead of request with an explicit header.
        return Requests.postJson<BillPayElementPayloads>(
            "/napp/store/auction/deposit/artist/pay",
            Requests.mapToBodyDropNulls(mapOf("auction_id" to auctionId, "pay_method" to payMethod?.type))
        )
    }
}
