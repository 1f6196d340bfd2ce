/*
 * Moshi model holding one required string id for a sub-channel.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductSubChannelForEdit(
   @Json(name = "id") val id: String,
)
