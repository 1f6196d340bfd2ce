/*
 * Holds a custom configuration payload: a required customize object and three Boolean flags for
 * white ink, image fill checking and rotation. It also carries a nullable noise feature and
 * nullable resource lists for editor backgrounds, border templates and back templates. The flags
 * default to false only when a constructor call omits them; an explicit null stays null.
 */
package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class RalvoTroCustomConfigPayload(
    @Json(name = "customize")
    public val customize: RalvoTroCustomize,
    @Json(name = "support_white_ink")
    public val supportWhiteInk: Boolean? = false,
    @Json(name = "check_image_fill")
    public val checkImageFill: Boolean? = false,
    @Json(name = "is_rotatable")
    public val isRotatable: Boolean? = false,
    @Json(name = "editor_background")
    public val editorBackgroundList: List<RalvoTroResource>?,
    @Json(name = "physical_editor_noise_feature")
    public val noiseFeature: LandeFenNoiseFeature?,
    @Json(name = "border_template_list")
    public val borderTemplateList: List<RalvoTroResource>?,
    @Json(name = "back_template_list")
    public val backTemplateList: List<RalvoTroResource>?,
)
