/*
 * Models a response with only a required code and an optional message, both passed to ApiResponse
 * and carrying no data payload.
 */
package com.netease.huajia.web.util.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotDataResponse(

  @Json(name = "code")
  override val code: String,

  @Json(name = "message")
  val message: String? = null

) : ApiResponse(code, message)
