package com.netease.huajia.physical_base.model

import app.json.RawJson
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 购物车中商品对象
 * @param id 该商品在购物车中的id
 * @param name 商品名
 * @param count 在购物车中的数量
 * @param coverUrl 封面url
 * @param sku 商品sku
 * @param available 商品是否属于可售状态
 * @param unavailableDesc 商品不可售时的描述
 * @param customize 商品定制信息
 */
@JsonClass(generateAdapter = true)
data class ShoppingCartGoods (
    @Json(name = "id")
    val id: String,
    @Json(name = "product_name")
    val name: String,
    @Json(name = "count")
    val count: Int,
    @Json(name = "cover_image")
    val coverUrl: String?,
    @Json(name = "sku")
    val sku: GoodsSku,
    @Json(name = "is_available")
    val available: Boolean,
    @Json(name = "unavailable_desc")
    val unavailableDesc: String?,
    @Json(name = "customize")
    val customize: RawJson?,
) : Identifiable {
    /**
     * The cart entry id doubles as the paging identity, so it should be unique within a loaded
     * list.
     */
    override val pagingItemId: String
        get() = id

    /**
     * An empty companion object is kept as a target for extension functions.
     */
    companion object {
    }
}
