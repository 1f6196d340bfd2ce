/*
 * Holds the skin of a donation detail page, read from JSON. It has two required color strings and
 * three optional image strings. createDefault builds a fixed pair of colors with no images.
 */
package com.netease.huajia.order_donate_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DonateDetailSkinConfig(
    @Json(name = "price_color")
    val priceColor: String,
    @Json(name = "bg_color")
    val bgColorHex: String,
    @Json(name = "top_url")
    val topImg: String?,
    @Json(name = "middle_url")
    val middleImg: String?,
    @Json(name = "bottom_url")
    val bottomImg: String?
){

    companion object {

        /**
         * Builds the fallback config; all three image fields are null.
         */
        fun createDefault() = DonateDetailSkinConfig(
            priceColor = "#A852FB",
            bgColorHex = "#F5E9FF",
            topImg = null,
            middleImg = null,
            bottomImg = null
        )

    }
}
