/*
 * Models an API response with a required code, an optional message and optional data; code and
 * message are also handed to ApiResponse.
 */
package com.netease.huajia.web.util.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CustomerServiceInfo(

  @Json(name = "code")
  override val code: String,

  @Json(name = "message")
  val message: String? = null,

  @Json(name = "data")
  val data: Info? = null,

  ) : ApiResponse(code, message) {
  /**
   * unreadCount stays null when unread_count is absent or null.
   */
  @JsonClass(generateAdapter = true)
  data class Info(
    @Json(name = "unread_count")
    val unreadCount: Int?
  )
}
