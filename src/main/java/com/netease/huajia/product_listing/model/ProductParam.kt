/*
 * Holds one parameter option with an integer value. valueString gives that value as decimal text,
 * so 3 becomes "3". isDefault and note may be null.
 */
package com.netease.huajia.product_listing.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductParam(
    @Json(name = "title") val title: String,
    @Json(name = "value") val value: Int,
    @Json(name = "default") val isDefault: Boolean?,
    @Json(name = "note") val note: String?,
) {
    val valueString: String
        get() = value.toString()
}
