/*
 * Moshi JSON model for an album colour entry. The hex string and the per-part alpha values are all
 * nullable, and a derived color is parsed from the hex.
 */
package com.netease.huajia.character_card.model

import androidx.compose.ui.graphics.Color
import color.ColorParser
import com.netease.huajia.character_card_base.model.AlbumColorId
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CharacterCardColorParam(
    @Json(name = "id") val id: AlbumColorId,
    @Json(name = "name") val name: String?,
    @Json(name = "color") val colorHex: String?,
    @Json(name = "fill_alpha") val fillAlpha: Float?,
    @Json(name = "border_alpha") val borderAlpha: Float?,
    @Json(name = "dash_alpha") val dashAlpha: Float?,
    @Json(name = "shadow_alpha") val shadowAlpha: Float?,
) {
    companion object {}

    /**
     * Recomputed on every read rather than stored. A null colorHex is handed to ColorParser as is.
     */
    val color: Color? get() = ColorParser.parse(colorHex)

}
