/*
 * Holds a noise setting made of a float alpha and an integer size, read from JSON keys alpha and
 * size.
 */
package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class LandeFenNoiseFeature(
    @Json(name = "alpha")
    public val alpha: Float,
    @Json(name = "size")
    public val size: Int,
)
