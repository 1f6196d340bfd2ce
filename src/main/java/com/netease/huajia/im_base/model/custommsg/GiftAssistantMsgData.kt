package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.repository2.LoginManager

@JsonClass(generateAdapter = true)
data class GiftAssistantMsgData(
  @Json(name = "msg")
  val msg: String,
  @Json(name = "gift_id")
  val giftId: String,
  @Json(name = "status")
  val status: Int,
  @Json(name = "sender")
  val sender: BasicUser?,
  @Json(name = "receiver")
  val receiver: BasicUser?,
  @Json(name = "cover_image")
  val media: Media,
) {
  // True when the sender is not the current account or, with no sender, when the receiver is.
  fun isFromOthers(): Boolean {
    // A sender takes precedence: when one is present, the receiver is never looked at.
    sender?.let {
      return !LoginManager.matchesAccount(uid = it.uid)
    }
    receiver?.let {
      // With no sender, the message counts as from others when the current account is the
      // receiver.
      return LoginManager.matchesAccount(uid = it.uid)
    }
    // With neither a sender nor a receiver, the message is treated as not from others.
    return false
  }
}
