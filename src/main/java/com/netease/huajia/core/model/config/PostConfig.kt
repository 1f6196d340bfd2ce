package com.netease.huajia.core.model.config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Holds one required boolean, stored as editable and keyed update_perm in JSON.
 */
@JsonClass(generateAdapter = true)
data class PostConfig(
    @Json(name = "update_perm")
    val editable: Boolean
)
