/*
 * Top bar settings: mode, action text and action are all optional, and the background type read
 * from bg_type is required.
 */
package com.netease.huajia.web.util.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import topbar.TopBarMode

@JsonClass(generateAdapter = true)
data class ShowTopBarParams(

  @Json(name = "mode")
  val mode: TopBarMode?,

  @Json(name = "action_text")
  val actionText: String?,

  @Json(name = "action")
  val action: String?,

  @Json(name = "bg_type")
  val backgroundType: TopBarBackgroundType

)
