/*
 * Holds the id and time of the last message recorded for a contact.
 */
package com.netease.huajia.im.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IMContactSyncedRecord(
  @Json(name = "last_msg_id")
  val lastMsgId: String,
  @Json(name = "last_msg_time")
  val lastMsgTime: Long,
)
