/*
 * A tag with a single name, which Moshi maps through a generated adapter.
 */
package com.netease.huajia.cooperated_buyer.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EternalLoveTag(@Json(name = "name") val name: String)
