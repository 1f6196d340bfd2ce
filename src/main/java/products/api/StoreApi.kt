/*
 * Wraps the store HTTP endpoints as suspend functions that return ApiResult. Each function builds
 * a path and query pairs, then passes them to Requests with the payload class used to parse the
 * response. Nullable arguments are left out of the request in one of two ways: the pair lists are
 * filtered through nonNullSecondPairs, or entries are added only under null checks in buildList.
 * fetchStoreGoodsList also appends the pairs that ProductFilterMapper produces from filterParams.
 * reportConsumedProducts is the only POST, and it sends the ids as a JSON body.
 */
package products.api

import app.collections.nonNullSecondPairs
import app.filter5.ProductFilterParamsToSubmit as ProductFilterParams
import app.network.ApiResult
import app.network.Requests
import app.network.Requests.mapToBodyDropNulls
import app.productfilter.ProductSortOption
import app.status3.SaleState
import com.netease.huajia.collection_base.model.CollectedFoldersPayload
import com.netease.huajia.core.model.Empty
import com.netease.huajia.home_products.model.OpenInvitedPayloads
import com.netease.huajia.home_products.model.ProductAreaPayloads
import com.netease.huajia.home_products.model.ProductFilterConfigPayloadDM
import com.netease.huajia.home_products.model.ProductListPayloads
import com.netease.huajia.products.model.ProductCategory
import com.netease.huajia.products.model.ProductType
import product.filter.build.ProductFilterMapper

/**
 * Has no fields, so calls share no state, and every method must be called from a coroutine.
 */
object StoreApi {

    /**
     * 获取收藏夹列表
     *
     * @param page 第几页
     * @param pageSize 每页的个数
     * @param orderBy 传到服务端的order_by参数
     */
    suspend fun fetchCollectedFolders(
        page: Int,
        pageSize: Int,
        productCountForShown: Int? = null,
        orderBy: String,
    ): ApiResult<CollectedFoldersPayload> = Requests.get(
        path = "/napp/store/folder/list/home",
        type = CollectedFoldersPayload::class.java,
        params = listOf(
            "cover_image_count" to productCountForShown?.toString(),
            "page" to page.toString(),
            "page_size" to pageSize.toString(),
            "order_by" to orderBy
        ).nonNullSecondPairs(),
    )

    suspend fun fetchFilterConfig(
        scene: ProductCategory,
        primaryLabel: String?,
    ): ApiResult<ProductFilterConfigPayloadDM> = Requests.get(
        path = "/napp/overseas_store/goods/filters",
        type = ProductFilterConfigPayloadDM::class.java,
        params = buildList {
            // label_scene is always sent, taken from the category's id.
            add("label_scene" to scene.id)
            // Without a primary label the request carries only label_scene.
            if (primaryLabel != null) {
                add("primary_label" to primaryLabel)
            }
        },
    )

    /**
     * Takes no query parameters; the whole request is the fixed path.
     */
    suspend fun fetchOpenInvitedList(): ApiResult<OpenInvitedPayloads> {
        return Requests.get(
            path = "/napp/artist/invite/open/list",
            type = OpenInvitedPayloads::class.java,
        )
    }

    /**
     * 获取分区列表
     * @param nextQuery 下一页Query参数，非空时拼到路径后
     * @return [ApiResult]
     */
    suspend fun fetchProductAreas(nextQuery: String?): ApiResult<ProductAreaPayloads> {
        // nextQuery is added verbatim after a "?" only when it is non-null and non-empty. For
        // example, "cursor=5" gives "/napp/store/goods/area?cursor=5", while null or "" gives the
        // bare path.
        return Requests.get(
            path = "/napp/store/goods/area${nextQuery?.takeIf { it.isNotEmpty() }?.let { "?$it" } ?: ""}",
            type = ProductAreaPayloads::class.java,
        )
    }

    /**
     * Prices arrive in cents and go out unchanged as min_price and max_price. The delivery limit
     * goes out in hours.
     */
    suspend fun fetchProductList(
        page: Int,
        pageSize: Int,
        sortType: ProductSortOption,
        category: ProductType?,
        primaryLabelId: String?,
        secondaryLabelId: String?,
        minPriceCents: Long?,
        maxPriceCents: Long?,
        maxDeliveryDelayDays: Int?,
    ): ApiResult<ProductListPayloads> {
        // page, page_size and order_by are always present. Each filter below is added only when
        // its argument is non-null, so all-null filters give a three-pair query.
        val queryParams = buildList {
            add("page" to page.toString())
            add("page_size" to pageSize.toString())
            add("order_by" to sortType.id)
            if (primaryLabelId != null) {
                add("primary_label_id" to primaryLabelId)
            }
            if (secondaryLabelId != null) {
                add("secondary_label_id" to secondaryLabelId)
            }
            if (category != null) {
                add("category" to category.id)
            }
            if (minPriceCents != null) {
                add("min_price" to minPriceCents.toString())
            }
            if (maxPriceCents != null) {
                add("max_price" to maxPriceCents.toString())
            }
            // For example, 3 days is sent as max_delivery_delay=72.
            if (maxDeliveryDelayDays != null) {
                // 将以天为单位的最大延期转换为小时，即最大延期天数 * 24
                add("max_delivery_delay" to (maxDeliveryDelayDays * 24).toString())
            }
        }

        // queryParams holds no null values, so it can be passed straight in without filtering.
        return Requests.get(
            path = "/napp/overseas_store/goods/list",
            type = ProductListPayloads::class.java,
            params = queryParams,
        )
    }

    /**
     * 获取商品列表
     * @param page 第几页
     * @param pageSize 每页的个数
     * @param orderBy 排序方式
     * @param zoneId 分区id
     * @param channelId 频道id
     * @param subChannelId 子频道id
     * @param saleStatus 商品状态
     * @param areaFilterScene 场景
     */
    suspend fun fetchStoreGoodsList(
        page: Int,
        pageSize: Int,
        orderBy: String?,
        zoneId: String?,
        channelId: String?,
        subChannelId: String?,
        saleStatus: SaleState?,
        filterParams: ProductFilterParams?,
        areaFilterScene: String?,
        expiredListSessionId: String?,
        validListSessionId: String?,
        readProductIds: List<String>?// 刚刚消耗掉的商品，以逗号拼接
    ): ApiResult<ProductListPayloads> = Requests.get(
        path = "/napp/store/goods/list",
        type = ProductListPayloads::class.java,
        params = mutableListOf(
            "page_size" to pageSize.toString(),
            "page" to page.toString(),
            "order_by" to orderBy,
            "zone_ids" to zoneId,
            "channel_id" to channelId,
            "sub_channel_id" to subChannelId,
            "sale_status" to saleStatus?.id?.toString(),
            "consumed_ids" to readProductIds?.joinToString(","),
            "session_id" to validListSessionId,
            "expired_session_id" to expiredListSessionId,
            "scene" to areaFilterScene,
        ).nonNullSecondPairs() + ProductFilterMapper.toRequestParams(filterParams),
    )

    // 上报刚刚消耗掉的商品
    suspend fun reportConsumedProducts(
        productIds: List<String>
    ): ApiResult<Empty> = Requests.postJson(
        path = "/napp/store/goods/consumed/report",
        body = Requests.run { mapOf("consumed_ids" to productIds).mapToBodyDropNulls() },
        responseType = Empty::class.java,
    )
}
