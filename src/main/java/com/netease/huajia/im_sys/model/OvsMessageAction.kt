/*
 * Describes one action attached to a message: an app URL, a web URL and a title, all optional.
 */
package com.netease.huajia.im_sys.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class OvsMessageAction(
  @Json(name = "app_url")
  public val appUrl: String?,
  @Json(name = "url")
  public val url: String?,
  @Json(name = "title")
  public val title: String?,
)
