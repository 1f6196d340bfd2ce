/*
 * Wraps a required list of strings carried under the JSON key private.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MimeLimit(
    @Json(name = "private")
    val privateMimeTypes: List<String>
)
