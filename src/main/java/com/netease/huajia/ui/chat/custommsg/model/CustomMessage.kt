/*
 * Sealed base for chat custom messages, holding a mutable "type" property.
 */
package com.netease.huajia.ui.chat.custommsg.model

import im.customattachment.CustomMessageType
import com.squareup.moshi.Json
import java.io.Serializable

sealed class CustomMessage(
    @property:Json(name = "type")
    var type: CustomMessageType?,
) : Serializable
