/*
 * Carries a note string plus the "accid" and "uid" strings; none of them may be null.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatNote(
  @Json(name = "note")
  val note: String,
  @Json(name = "accid")
  val nimAccountId: String,
  @Json(name = "uid")
  val userId: String
)
