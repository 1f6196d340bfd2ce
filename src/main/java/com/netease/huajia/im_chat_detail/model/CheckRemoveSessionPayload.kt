/*
 * Holds the answer to whether a chat session should be removed, plus an optional tip message.
 */
package com.netease.huajia.im_chat_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CheckRemoveSessionPayload(
  @Json(name = "remove_session") val shouldRemoveSession: Boolean,
  @Json(name = "msg") val removeSessionTip: String?,
)
