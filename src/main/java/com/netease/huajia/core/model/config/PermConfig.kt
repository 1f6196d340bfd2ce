package com.netease.huajia.core.model.config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Holds one required boolean, carried under the JSON key perm.
 */
@JsonClass(generateAdapter = true)
data class PermConfig(
    @Json(name = "perm")
    val perm: Boolean
)
