/*
 * Holds the options offered when a character card is set up: colour choices, visibility choices,
 * common and default tags, and a setting configuration.
 */
package com.netease.huajia.character_card.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field is nullable, so the generated adapter accepts a response that lacks any of these
 * keys, or all of them, and leaves each missing one as null.
 */
@JsonClass(generateAdapter = true)
data class CharacterCardParamsPayload(@Json(name = "colors")
                                      val colors: List<CharacterCardColorParam>?,
                                      @Json(name = "public_types")
                                      val publicTypes: List<CharacterCardVisibilityOption>?,
                                      @Json(name = "common_tags")
                                      val commonTags: List<String>?,
                                      @Json(name = "default_tags")
                                      val defaultTags: List<String>?,
                                      @Json(name = "setting_config")
                                      val settingConfig: CharacterCardSettingConfig?
)
