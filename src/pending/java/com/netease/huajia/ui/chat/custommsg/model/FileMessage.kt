/*
 * Chat message wrapping a required FileMsgData, with CustomMessageType.FILE passed to
 * CustomMessage.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class FileMessage(
    @Json(name = "data") val data: FileMsgData
) : CustomMessage(CustomMessageType.FILE)
