/*
 * Wraps the msg_list array as a required, non-null list of OvsMessage.
 */
package com.netease.huajia.im_sys.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class OvsMessagePayload(
  @Json(name = "msg_list")
  public val messages: List<OvsMessage>,
)
