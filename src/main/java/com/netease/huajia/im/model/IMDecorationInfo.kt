/*
 * Describes a user's chat decorations as received under the JSON keys in the annotations: account
 * id, avatar frame, skin page URL, sent and received bubble skins, VIP status and name colours.
 * Only the two name colours have defaults.
 */
package com.netease.huajia.im.model

import app.status2.PeriodStatus
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.route.ChatRouter
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IMDecorationInfo(
  @Json(name = "accid")
  val nimAccountId: String,
  @Json(name = "avatar_pendant")
  val avatarFrame: String?,
  @Json(name = "chat_skin_list_h5_url")
  val chatSkinWebUrl: String?,
  @Json(name = "self_chat_skin")
  val sentMsgBubbleSkin: ChatRouter.IMBubbleSkinData?,
  @Json(name = "opposite_chat_skin")
  val receivedMsgBubbleSkin: ChatRouter.IMBubbleSkinData?,
  @Json(name = "vip_status")
  val vipStatus: PeriodStatus?,
  @Json(name = "name_color")
  val nameColorHex: String? = null,
  @Json(name = "name_color_dark")
  val nameColorDarkHex: String? = null,
) {
  /**
   * Copies only the frame, VIP status and name colours into a BasicUser. The account id, skin URL
   * and bubble skins are left out.
   */
  fun toBasicUser(): BasicUser =
    BasicUser(
      avatarFrame = avatarFrame,
      vipStatus = vipStatus,
      nameColorHex = nameColorHex,
      nameColorDarkHex = nameColorDarkHex
    )

  companion object {
    // Builds a fixed instance with no bubble skins, no name colours and vipStatus
    // PeriodStatus.ING.
    fun createDefault(): IMDecorationInfo =
      IMDecorationInfo(
        nimAccountId = "8Xj8r",
        avatarFrame = "https://",
        chatSkinWebUrl = "https:",
        sentMsgBubbleSkin = null,
        receivedMsgBubbleSkin = null,
        vipStatus = PeriodStatus.ING,
        nameColorHex = null,
        nameColorDarkHex = null
      )
  }
}
