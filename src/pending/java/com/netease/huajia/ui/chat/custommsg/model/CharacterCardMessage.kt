/*
 * Chat message of type CHARACTER_SETTING that carries optional CharacterSettingMsgData under the
 * JSON key "data".
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class CharacterCardMessage(@Json(name = "data") val data: CharacterSettingMsgData? = null) :
    CustomMessage(CustomMessageType.CHARACTER_SETTING)
