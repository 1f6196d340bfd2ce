/*
 * Chat custom message tagged ARTWORK, carrying its artwork payload under the JSON key "data".
 */
package com.netease.huajia.ui.chat.custommsg.model

import im.customattachment.CustomMessageType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtworkMessage(
    @Json(name = "data") val data: ArtworkMsgData,
) :
    CustomMessage(CustomMessageType.ARTWORK, null, null)
