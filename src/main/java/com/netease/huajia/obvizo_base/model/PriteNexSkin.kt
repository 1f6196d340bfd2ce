/*
 * Holds a skin made of an icon string plus border, background and divider colour strings, read
 * from the JSON keys icon, stroke, bg_color and divider.
 */
package com.netease.huajia.obvizo_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PriteNexSkin(

    @Json(name = "icon")
    val icon: String?,

    @Json(name = "stroke")
    val borderHex: String?,

    @Json(name = "bg_color")
    val bgHex: String?,

    @Json(name = "divider")
    val dividerHex: String?,

    ) {

    companion object {
        /**
         * Unlike parsed instances, which may carry nulls, every field here is set.
         */
        fun createDefault() = PriteNexSkin(
            icon = "https://",
            borderHex = "#FFFFFF",
            bgHex = "#000000",
            dividerHex = "#CCCCCC"
        )
    }
}
