/*
 * Declares the custom message that carries character-setting data under the JSON key data, with
 * its type fixed to CHARACTER_SETTING and no fallback or control.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class CharacterCardMessage(
    @param:Json(name = "data")
    val data: CharacterSettingMsgData? = null,
) : CustomMessage(
        type = CustomMessageType.CHARACTER_SETTING,
        fallback = null,
        control = null,
    )
