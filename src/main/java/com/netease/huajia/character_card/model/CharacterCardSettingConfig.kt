/*
 * Holds four integer settings read from snake_case JSON keys, each with a default (999, 10, 10,
 * 200), and DEFAULT exposes one shared all-default instance.
 */
package com.netease.huajia.character_card.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CharacterCardSettingConfig(
    @Json(name = "height_max") val bodyHeightMax: Int = 999,
    @Json(name = "tag_limit") val tagLimit: Int = 10,
    @Json(name = "tag_name_max") val tagNameMax: Int = 10,
    @Json(name = "tag_desc_max") val tagDescMax: Int = 200
) {
    companion object {
        val DEFAULT = CharacterCardSettingConfig()
    }
}
