/*
 * Response holding two required lists, works and history, each read from the JSON key of the same
 * name.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Suppress("unused")
@JsonClass(generateAdapter = true)
data class CheckHistoryResp(
  @Json(name = "works")
  val works: List<HistoryFile>,
  @Json(name = "history")
  val history: List<HistoryStep>
)
