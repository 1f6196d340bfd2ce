/*
 * Describes an item with width, height, a background image URL and a blood width, all four
 * required when read through its generated JSON adapter.
 */
package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class PhysicalSelreTec(
    @Json(name = "width")
    public val width: Int,
    @Json(name = "height")
    public val height: Int,
    @Json(name = "background_url")
    public val backgroundUrl: String,
    @Json(name = "blood_width")
    public val bloodWidth: Int,
)
