/*
 * Holds one page of product reviews plus two parallel sets of count strings, one set for each
 * SiteType. Its getters choose the set that matches the default site, which is read from
 * DefaultSiteProvider on every call, so the result follows the site at call time, not at parse
 * time. Every count is a nullable string, so a getter returns null when the chosen set lacks that
 * field.
 */
package com.netease.huajia.product_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.orders_base.model.credibility.OrderReview
import sitetype.DefaultSiteProvider
import sitetype.SiteType

@JsonClass(generateAdapter = true)
data class ProductReviewListPayload(
    @Json(name = "evaluation_list")
    val reviews: List<OrderReview>,

    @Json(name = "evaluation_count_desc")
    val reviewTotalCountHuajia: String?,
    @Json(name = "evaluation_has_image_count_desc")
    val reviewCountWithImageHuajia: String?,
    @Json(name = "evaluation_has_content_count_desc")
    val reviewCountWithContentHuajia: String?,
    @Json(name = "evaluation_multi_coop_count_desc")
    val reviewCountWithMultipleCooperationHuajia: String?,

    @Json(name = "evaluation_count")
    val reviewTotalCountDM: String?,
    @Json(name = "evaluation_has_image_count")
    val reviewCountWithImageDM: String?,
    @Json(name = "evaluation_has_content_count")
    val reviewCountWithContentDM: String?,
    @Json(name = "evaluation_multi_coop_count")
    val reviewCountWithMultipleCooperationDM: String?,
) {
    fun getReviewTotalCount(): String? {
        // The when has no else branch, so it compiles only because DRAW_MARKET and HUAJIA cover
        // every SiteType. A new site type would need a branch in all four getters.
        return when (DefaultSiteProvider.getDefaultSite()) {
            SiteType.DRAW_MARKET -> reviewTotalCountDM
            SiteType.HUAJIA -> reviewTotalCountHuajia
        }
    }

    fun getReviewCountWithImage(): String? {
        return when (DefaultSiteProvider.getDefaultSite()) {
            SiteType.DRAW_MARKET -> reviewCountWithImageDM
            SiteType.HUAJIA -> reviewCountWithImageHuajia
        }
    }

    fun getReviewCountWithContent(): String? {
        return when (DefaultSiteProvider.getDefaultSite()) {
            SiteType.DRAW_MARKET -> reviewCountWithContentDM
            SiteType.HUAJIA -> reviewCountWithContentHuajia
        }
    }

    fun getReviewCountWithMultipleCooperation(): String? {
        return when (DefaultSiteProvider.getDefaultSite()) {
            SiteType.DRAW_MARKET -> reviewCountWithMultipleCooperationDM
            SiteType.HUAJIA -> reviewCountWithMultipleCooperationHuajia
        }
    }
}
