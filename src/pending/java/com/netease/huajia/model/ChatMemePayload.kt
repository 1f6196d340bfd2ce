/*
 * Wraps the required list of MemeMsgData items read from the JSON key "emoji".
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.netease.huajia.ui.chat.custommsg.model.MemeMsgData

@JsonClass(generateAdapter = true)
data class ChatMemePayload(
  @Json(name = "emoji")
  val memes: List<MemeMsgData>
)
