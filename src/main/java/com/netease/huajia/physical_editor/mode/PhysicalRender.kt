/*
 * Holds a render's status, its rendered images and a cover image, all nullable, mapped from
 * snake_case JSON keys.
 */
package com.netease.huajia.physical_editor.mode

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import landefen.RenderStatus

@JsonClass(generateAdapter = true)
data class PhysicalRender (
    @Json(name = "status") val status: RenderStatus?,
    @Json(name = "render_images")val renderImages: List<RenderImage>?,
    @Json(name = "cover_image_info") val coverImage: Media?,
)
