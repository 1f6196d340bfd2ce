/*
 * Holds one boolean that Moshi maps to and from the JSON key "setting".
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CharacterCardConfig(
    @Json(name = "setting")
    val setting: Boolean
)
