/*
 * Holds an optional title and value read from the JSON keys title and value, with a fixed instance
 * built by sample().
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GoodsNumberLabel(
    @Json(name = "title") val title: String?,
    @Json(name = "value") val value: String?
) {
    companion object {
        fun sample() = GoodsNumberLabel(
            title = "限量发售",
            value = "44/100"
        )
    }
}
