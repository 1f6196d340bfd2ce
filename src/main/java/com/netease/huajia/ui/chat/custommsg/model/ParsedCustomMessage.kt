package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

/**
 * 自定义消息，序列化时只解析消息类型
 */
@JsonClass(generateAdapter = true)
open class ParsedCustomMessage(
      @Json(name = "type")
      var type: CustomMessageType?,
)
