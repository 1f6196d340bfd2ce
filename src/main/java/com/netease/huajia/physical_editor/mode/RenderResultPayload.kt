/*
 * Wraps one required PhysicalRender, read from and written to the JSON key physical_render.
 */
package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RenderResultPayload(
    @Json(name = "physical_render") val physicalRender: PhysicalRender,
)
