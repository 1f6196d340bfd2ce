/*
 * Wraps a single render identifier, mapped to the JSON key render_id.
 */
package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateRenderPayload(
    @Json(name = "render_id") val renderId : String
)
