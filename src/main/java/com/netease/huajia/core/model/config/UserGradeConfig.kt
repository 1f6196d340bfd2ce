/*
 * Holds one required flag, read from the JSON key "perm".
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserGradeConfig(
    @Json(name = "perm") val editable: Boolean
)
