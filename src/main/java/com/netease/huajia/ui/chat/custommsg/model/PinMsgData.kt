/*
 * JSON model for a pin change: a message id plus its pinned flag.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PinMsgData(
      @Json(name = "msg_id")
      val msgId: String,
      @Json(name = "pin_status")
      val pinStatus: Boolean,
)
