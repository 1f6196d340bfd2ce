/*
 * Declares the Moshi models for a shop goods detail response: a payload holding the goods and
 * optional extras, where the goods holds its SKU. Because of @JsonClass(generateAdapter = true),
 * Moshi codegen creates an adapter for each class that maps the snake_case @Json keys to the
 * properties. Non-nullable properties have no defaults, so a missing or null value fails parsing,
 * while nullable ones are left null when absent.
 */
package com.netease.huajia.physical_goods.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import app.json2.PrintProductType

import com.netease.huajia.artists.model.Artist
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.physical_base.model.GoodsCapacityDeliveryDesc
import com.netease.huajia.physical_base.model.DorvoVio
import com.netease.huajia.physical_base.model.GoodsSaleDesc
import com.netease.huajia.physical_base.model.GoodsSaleIcon
import com.netease.huajia.physical_base.model.GoodsServiceAssuranceDesc
import com.netease.huajia.physical_base.model.SkuParams

/**
 * The key shop_goods is read into ralvoTro and is required, while extras may be null or missing.
 */
@JsonClass(generateAdapter = true)
data class ShopGoodsDetailPayload(
    @Json(name = "shop_goods")
    val ralvoTro: Goods,
    @Json(name = "extras")
    val extras: Extras?,
) {
    /**
     * All four properties are nullable, so an empty extras object still parses.
     */
    @JsonClass(generateAdapter = true)
    data class Extras(
        @Json(name = "share_url")
        val shareUrl: String?,
        @Json(name = "capacity_and_delivery_time_desc")
        val capacityDeliveryDesc: GoodsCapacityDeliveryDesc?,
        @Json(name = "server_assurance_desc")
        val serviceAssuranceDesc: GoodsServiceAssuranceDesc?,
        @Json(name = "vip_using_tips")
        val vipUsingTips: String?,
    )

    /**
     * Only id, name, price, user and sku are required here. Several property names differ from
     * their keys, for example stock_limit_desc is saleDesc and evaluations is reviews. The price
     * value is read into a Long, so a fractional JSON number fails.
     */
    @JsonClass(generateAdapter = true)
    data class Goods(
        @Json(name = "id")
        val id: String,
        @Json(name = "name")
        val name: String,
        @Json(name = "sold_count")
        val soldCount: Int?,
        @Json(name = "stock_limit_desc")
        val saleDesc: GoodsSaleDesc?,
        @Json(name = "sales_icon")
        val saleIcon: GoodsSaleIcon?,
        @Json(name = "price")
        val priceCents: Long,
        @Json(name = "stock")
        val stock: Int?,
        @Json(name = "user")
        val seller: Artist,
        @Json(name = "description")
        val designIntroDescription: String?,
        @Json(name = "shop_goods_images")
        val designIntroImages: List<Media>?,
        @Json(name = "render_image")
        val designedPreviewImage: Media?,
        @Json(name = "intro_images")
        val introductionImages: List<Media>?,
        @Json(name = "specification_images")
        val specificationImages: List<Media>?,
        @Json(name = "after_sale_images")
        val afterSaleImages: List<Media>?,
        @Json(name = "sku")
        val sku: Sku,
        @Json(name = "evaluations")
        val reviews: List<DorvoVio>?,
        @Json(name = "evaluation_count")
        val reviewTotalCount: Int?,
    )

    /**
     * id and params must be present, while goods_category may be null or absent.
     */
    @JsonClass(generateAdapter = true)
    data class Sku(
        @Json(name = "id")
        val id: String,
        @Json(name = "params")
        val params: SkuParams,
        @Json(name = "goods_category")
        val goodsCategory: PrintProductType?,
    )
}
