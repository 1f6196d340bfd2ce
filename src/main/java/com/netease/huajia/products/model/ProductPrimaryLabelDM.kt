/*
 * Model of a primary label: id is required, while title and icon may be null or absent.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductPrimaryLabelDM(
        @Json(name = "id") val id: String,
        @Json(name = "title") val title: String?,
        @Json(name = "icon") val icon: String?,
)
