/*
 * Holds the user fields shown on a post sub-comment as parsed from JSON, and converts them into
 * the shared BasicUser type.
 */
package com.netease.huajia.post.model

import app.status2.PeriodStatus
import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserForPostSubComment(
  @Json(name = "uid")
  val uid: String,
  @Json(name = "name")
  val name: String,
  @Json(name = "vip_status")
  val vipStatus: PeriodStatus?,
  @Json(name = "name_color")
  val nameColorHex: String? = null,
  @Json(name = "name_color_dark")
  val nameColorDarkHex: String? = null,
) {
  /**
   * Copies every field by name, so a colour missing from the JSON stays null in the BasicUser.
   */
  fun toBasicUser() = BasicUser(
    uid = uid,
    name = name,
    vipStatus = vipStatus,
    nameColorHex = nameColorHex,
    nameColorDarkHex = nameColorDarkHex
  )
}
