/*
 * Holds the character-setting payload of a card message. characterSettingId, title and coverImage
 * must be non-null; msg defaults to null, while birthday is nullable but has no default value.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CharacterSettingMsgData(
    @param:Json(name = "character_setting_id")
    val characterSettingId: String,
    @param:Json(name = "msg")
    val msg: String? = null,
    @param:Json(name = "title")
    val title: String,
    @param:Json(name = "cover_image")
    val coverImage: Media,
    @param:Json(name = "birthday")
    val birthday: String?,
) : CustomMessageBase()
