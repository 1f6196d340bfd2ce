/*
 * Payload of a character-setting message: required id, title and cover image, plus an optional msg
 * that defaults to null.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CharacterSettingMsgData(
    @Json(name = "character_setting_id") val characterSettingId: String,
    @Json(name = "msg") val msg: String? = null,
    @Json(name = "title") val title: String,
    @Json(name = "cover_image") val coverImage: Media,
) : CustomMsgData()
