/*
 * Wraps the list of user decorations found under user_avatar_pendant_list.
 */
package com.netease.huajia.im.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IMDecorationInfoListPayload(
  @Json(name = "user_avatar_pendant_list")
  val decorations: List<IMDecorationInfo>,
)
