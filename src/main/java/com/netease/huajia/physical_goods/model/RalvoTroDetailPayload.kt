/*
 * Describes the JSON shape of a physical goods detail response: one goods record and optional
 * extras, decoded by Moshi's generated adapters. Goods carries its media lists, its specs with
 * their options, and its SKUs. Each SKU links back to spec options through pairs of spec id and
 * option id, and an option may point through RelatedSpecs to options of another spec. Specs works
 * out its display type from its own options when it is constructed.
 */
package com.netease.huajia.physical_goods.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import app.json2.PrintProductType

import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.physical_base.model.GoodsCapacityDeliveryDesc
import com.netease.huajia.physical_base.model.DorvoVio
import com.netease.huajia.physical_base.model.GoodsSaleDesc
import com.netease.huajia.physical_base.model.GoodsSaleIcon
import com.netease.huajia.physical_base.model.GoodsServiceAssuranceDesc
import com.netease.huajia.physical_base.model.SkuParams

/**
 * Moshi codegen adapter: non-null properties such as ralvoTro must be present in the JSON or
 * parsing fails, while extras may be absent or null.
 */
@JsonClass(generateAdapter = true)
data class RalvoTroDetailPayload(
    @Json(name = "physical_goods")
    val ralvoTro: Goods,

    @Json(name = "extras")
    val extras: Extras?,
) {
    /**
     * Every field is nullable, so the response may leave out any of them.
     */
    @JsonClass(generateAdapter = true)
    data class Extras(
        @Json(name = "capacity_and_delivery_time_desc")
        val capacityDeliveryDesc: GoodsCapacityDeliveryDesc?,

        @Json(name = "server_assurance_desc")
        val serviceAssuranceDesc: GoodsServiceAssuranceDesc?,

        @Json(name = "share_url")
        val shareUrl: String?,
    )


    /**
     * Images, specs and SKU lists must be present but may be empty; goodsImages, reviews,
     * reviewTotalCount, salesDesc and salesIcon may be absent or null.
     */
    @JsonClass(generateAdapter = true)
    data class Goods(
        @Json(name = "id")
        val id: String,

        @Json(name = "default_sku_id")
        val defaultSkuId: String,

        @Json(name = "cover_image")
        val cover: Media,

        @Json(name = "goods_images")
        val goodsImages: List<Media>?,

        @Json(name = "intro_images")
        val introductionImages: List<Media>,

        @Json(name = "specification_images")
        val specificationImages: List<Media>,

        @Json(name = "after_sale_images")
        val afterSaleImages: List<Media>,

        @Json(name = "specs_list")
        val specsList: List<Specs>,

        @Json(name = "sku_list")
        val skuList: List<Sku>,

        @Json(name = "evaluations")
        val reviews: List<DorvoVio>?,

        @Json(name = "evaluation_count")
        val reviewTotalCount: Int?,

        @Json(name = "sales_desc")
        val salesDesc: GoodsSaleDesc?,

        @Json(name = "sales_icon")
        val salesIcon: GoodsSaleIcon?,

        )

    @JsonClass(generateAdapter = true)
    data class Specs(
        @Json(name = "id")
        val id: String,
        @Json(name = "name")
        val name: String,
        @Json(name = "options")
        val options: List<SpecsOptions>,
    ) {
        // Shown as images when the first option carries a non-blank image URL
        val displayType: DisplayType = if (options.getOrNull(0)?.imageUrl.isNullOrBlank()){
            // An empty options list also lands here, because getOrNull(0) returns null; an
            // imageUrl of null, "" or "   " gives TEXT as well.
            DisplayType.TEXT
        } else {
            // Only the first option is checked, so images on later options do not change the
            // choice.
            DisplayType.IMAGE
        }

        enum class DisplayType {
            TEXT, IMAGE
        }
    }

    /**
     * The JSON key "value" is read into name.
     */
    @JsonClass(generateAdapter = true)
    data class SpecsOptions(
        @Json(name = "id")
        val id: String,
        @Json(name = "value")
        val name: String,
        @Json(name = "image_url")
        val imageUrl: String?,
        @Json(name = "related_specs")
        val relatedSpecs: RelatedSpecs?,
    )


    /**
     * Refers to another spec by its id and lists the option ids of that spec.
     */
    @JsonClass(generateAdapter = true)
    data class RelatedSpecs(
        @Json(name = "specs_id")
        val id: String,
        @Json(name = "option_ids")
        val optionIds:List<String>
    )

    /**
     * priceCents is a Long read from "price"; imageUrl and params are required, while count_limit
     * and goods_category may be absent.
     */
    @JsonClass(generateAdapter = true)
    data class Sku(
        @Json(name = "id")
        val id: String,
        @Json(name = "name")
        val name: String,
        @Json(name = "image_url")
        val imageUrl: String,
        @Json(name = "price")
        val priceCents: Long,
        @Json(name = "specs_combinations")
        val specsCombination: List<SpecsCombination>,
        @Json(name = "params")
        val params: SkuParams,
        @Json(name = "count_limit")
        val maxCountRaw: Int?,
        @Json(name = "goods_category")
        val goodsCategory: PrintProductType?,
    )

    /**
     * One pair of spec id and option id; a SKU's list of these pairs records which option of each
     * listed spec it matches.
     */
    @JsonClass(generateAdapter = true)
    data class SpecsCombination(
        @Json(name = "specs_id")
        val specsId: String,
        @Json(name = "option_id")
        val specsOptionId: String,
    )
}
