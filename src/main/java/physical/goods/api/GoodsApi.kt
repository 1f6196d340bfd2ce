/*
 * Sends the shop-goods network requests through Requests and returns each response as an ApiResult
 * of the matching payload type. Creating and editing goods share one body builder and differ only
 * in the id field added afterwards. The read endpoints turn their arguments into string key/value
 * query pairs before the request is made. The object keeps no state between calls.
 */
package physical.goods.api

import app.collections.nonNullSecondPairs
import app.json.RawJson
import app.json2.ReviewTipType
import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.filter.model.CommonFilterOption
import com.netease.huajia.media_manager.model.UploadImageInfo
import com.netease.huajia.physical_base.model.GoodsPublishedResultPayload
import com.netease.huajia.physical_base.model.LanroZaGoodsListPayload
import com.netease.huajia.physical_base.model.RalvoTroParamsPayload
import com.netease.huajia.physical_base.model.PhysicalInfoPayload
import com.netease.huajia.physical_base.model.ShoppingCartPayload
import com.netease.huajia.physical_base.model.UserNorbeRaGoodsListPayload
import filter.select.RangeParamForFilter

object GoodsApi {

    /**
     * Returns a mutable map so each caller can add its own id key before conversion; stock and
     * customize may be null, and the listing images go under the "shop_goods_images" key.
     */
    private fun buildGoodsBody(
        name: String,
        description: String,
        descriptionImageForListingUrls: List<UploadImageInfo>?,
        priceCents: Long,
        stock: Int?,
        customize: RawJson?,
    ): MutableMap<String, Any?> {
        return mutableMapOf(
            "name" to name,
            "description" to description,
            "shop_goods_images" to descriptionImageForListingUrls,
            "price" to priceCents,
            "stock" to stock,
            "customize" to customize,
        )
    }

    /**
     * 创建新商品接口。
     */
    suspend fun createGoods(
        skuId: String,
        name: String,
        description: String,
        descriptionImageForListingUrls: List<UploadImageInfo>,
        priceCents: Long,
        stock: Int?,
        customize: RawJson?,
    ): ApiResult<GoodsPublishedResultPayload> {
        // Adding sku_id to the shared fields is what makes this a create request; the id is put
        // into the map before mapToBodyDropNulls converts it, so it is part of the posted body.
        val body = Requests.run { buildGoodsBody(
            name, description, descriptionImageForListingUrls, priceCents, stock, customize
        ).apply {
            put("sku_id", skuId)
        }.mapToBodyDropNulls() }
        return Requests.postJson("/napp/physical/shop/goods/create",
            body = body,
            responseType = GoodsPublishedResultPayload::class.java,
        )
    }

    /**
     * 修改商品接口。
     */
    suspend fun editGoods(
        goodsId: String,
        name: String,
        description: String,
        descriptionImageForListingUrls: List<UploadImageInfo>,
        priceCents: Long,
        stock: Int?,
        customize: RawJson?,
    ): ApiResult<GoodsPublishedResultPayload> {
        val body = Requests.run { buildGoodsBody(
            name, description, descriptionImageForListingUrls, priceCents, stock, customize
        ).apply {
            // Editing sends the same fields as createGoods but identifies the goods by
            // shop_goods_id instead of sku_id.
            put("shop_goods_id", goodsId)
        }.mapToBodyDropNulls() }
        return Requests.postJson("/napp/physical/shop/goods/edit",
            body = body,
            responseType = GoodsPublishedResultPayload::class.java,
        )
    }

    /**
     * 获取当前 SKU 可售信息
     * @param skuId sku id，不能为空
     */
    suspend fun getGoodsParams(skuId: String): ApiResult<RalvoTroParamsPayload> {
        return Requests.get(
            "/napp/physical/shop/goods/params",
            listOf("sku_id" to skuId),
            type = RalvoTroParamsPayload::class.java,
        )
    }

    /**
     * 获取实物商品通用信息
     *
     * @param scene 获取信息的场景
     */
    suspend fun getPhysicalInfo(
        scene: ReviewTipType,
    ): ApiResult<PhysicalInfoPayload> {
        // A single scene is sent as a one-element list, so this returns the same result as
        // getPhysicalInfoByScenes for that scene.
        return getPhysicalInfoByScenes(listOf(scene))
    }

    /**
     * 获取实物商品通用信息
     *
     * @param scenes 获取信息的场景列表
     */
    suspend fun getPhysicalInfoByScenes(
        scenes: List<ReviewTipType>,
    ): ApiResult<PhysicalInfoPayload> {
        return Requests.get(
            "/napp/physical/goods/common/info",
            params = listOf(
                "scene" to scenes.joinToString(",") { it.id },
            ),
            type = PhysicalInfoPayload::class.java,
        )
    }

    /**
     * 获取用户的购物车商品
     */
    suspend fun getShoppingCart(): ApiResult<ShoppingCartPayload> {
        return Requests.get(
            "/napp/physical/cart/item/list",
            type = ShoppingCartPayload::class.java,
        )
    }


    /**
     * 获取指定用户 id 创建的商品
     */
    suspend fun getUserStoreGoods(
        uid: String,
        pageSize: Int,
        page: Int,
        returnCount: Boolean,
    ): ApiResult<UserNorbeRaGoodsListPayload> {
        // Numbers and the flag are sent as text, so returnCount becomes "true" or "false"; the
        // request is made with needLogin set to false.
        val params = listOf(
            "uid" to uid,
            "page_size" to pageSize.toString(),
            "page" to page.toString(),
            "return_count" to returnCount.toString(),
        ).nonNullSecondPairs()
        return Requests.get(
            "/napp/physical/shop/goods/list/user",
            params = params,
            type = UserNorbeRaGoodsListPayload::class.java,
            needLogin = false,
        )
    }

    /**
     * 获取首页实体产品商品列表
     */
    suspend fun getHomeStoreGoods(
        page: Int,
        pageSize: Int,
        orderBy: String,
        preferences: List<CommonFilterOption>?,
        customizeTypes: List<CommonFilterOption>?,
        payMethods: List<CommonFilterOption>?,
        priceCentsRangeSelected: RangeParamForFilter?,
    ): ApiResult<LanroZaGoodsListPayload> {
        // Each filter list becomes one comma-separated string of option values, and a null or
        // empty list gives a null value; for example, preferences with values x and y give "x,y",
        // while an empty list gives null.
        val params = mutableListOf(
            "page" to page.toString(),
            "page_size" to pageSize.toString(),
            "order_by" to orderBy,
            "preference_filters" to preferences?.takeIf { it.isNotEmpty() }?.joinToString(",") {
                it.value
            },
            "payee_methods" to payMethods?.takeIf { it.isNotEmpty() }?.joinToString(",") {
                it.value
            },
            "customize_type" to customizeTypes?.takeIf { it.isNotEmpty() }?.joinToString(",") {
                it.value
            }
        )
        // 价格区间上下限颠倒时交换
        val (minPrice, maxPrice) = priceCentsRangeSelected?.range?.let { (min, max) ->
            if (min != null && max != null) {
                if (min > max) {
                    Pair(max, min)
                } else {
                    Pair(min, max)
                }
            } else {
                Pair(min, max)
            }
        } ?: Pair(null, null)
        // Missing bounds are added as null values and reach Requests only after the list goes
        // through nonNullSecondPairs.
        params.add("min_price" to minPrice?.toString())
        params.add("max_price" to maxPrice?.toString())

        return Requests.get(
            "napp/physical/shop/goods/list",
            params.nonNullSecondPairs(),
            type = LanroZaGoodsListPayload::class.java,
            needLogin = false,
        )
    }

}
