/*
 * Chat custom message with no payload, whose type defaults to CustomMessageType.UNKNOWN.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
class UnknownMessage : CustomMessage(
    type = CustomMessageType.UNKNOWN
)
