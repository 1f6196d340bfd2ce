/*
 * Holds one skin image layer as read from JSON, with every field nullable. The centre ratios fall
 * back to 0.5 when the JSON gives none, and hasEnabledLifeSpan works out from the life span list
 * whether the layer counts as active.
 */
package com.netease.huajia.theming.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.core.model.android_config.LifeSpanConfig
import imageconfig.Anchor
import imageconfig.Gravity
import imageconfig.OverflowMode
import imageconfig.ScaleDirection
import imageconfig.VersionMode

@JsonClass(generateAdapter = true)
data class SkinLayerItem(
    @Json(name = "type") val type: VersionMode?,
    @Json(name = "urls") val urlList: List<UrlInfo>?,
    @Json(name = "width_ratio") val widthRatio: Float?,
    @Json(name = "height_ratio") val heightRatio: Float?,
    @Json(name = "center_x_ratio") val centerXRatioRaw: Float?,
    @Json(name = "center_y_ratio") val centerYRatioRaw: Float?,
    @Json(name = "draw_mode") val drawMode: OverflowMode?,
    @Json(name = "crop_mode") val cropMode: Gravity?,
    @Json(name = "crop_direction") val cropDirection: ScaleDirection?,
    @Json(name = "alignment") val alignment: Anchor?,
    @Json(name = "life_span") val lifeSpanConfigs: List<LifeSpanConfig>?
) {
    /**
     * Falls back to the middle when absent. For example, a JSON object without center_x_ratio
     * gives 0.5, while one with 0.2 gives 0.2.
     */
    val centerXRatio: Float
        get() = centerXRatioRaw ?: 0.5f

    val centerYRatio: Float
        get() = centerYRatioRaw ?: 0.5f

    /**
     * A null list yields true. An empty list yields false, because any finds no match.
     */
    val hasEnabledLifeSpan: Boolean
        get() = lifeSpanConfigs?.any { it.isActiveOrUnset() } ?: true

    // A missing life span entry counts as active.
    private fun LifeSpanConfig?.isActiveOrUnset(): Boolean = this == null || isActive()

    /**
     * Pairs a light-mode URL with a dark-mode URL. Either one may be null.
     */
    @JsonClass(generateAdapter = true)
    data class UrlInfo(
        @Json(name = "light") val lightUrl: String?,
        @Json(name = "dark") val darkUrl: String?
    )
}
