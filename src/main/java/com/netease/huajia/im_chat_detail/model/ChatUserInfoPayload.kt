/*
 * Describes chat partner data decoded from JSON, mapping snake_case keys onto differently named
 * properties, such as rebuy_level to eternalLoveTagLevel and is_fans to isMyFan. Only isMyFan and
 * uid are non-nullable, so the generated adapter rejects a payload that lacks either one, while
 * every other field may be absent or null. Cooperation is nested and decoded the same way.
 */
package com.netease.huajia.im_chat_detail.model

import app.status2.PeriodStatus
import com.netease.huajia.cooperated_buyer_base.model.RemoteZalvaTro
import com.netease.huajia.core.model.order.OrderTypeSealed
import com.netease.huajia.route.ChatRouter
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatUserInfoPayload(
    @Json(name = "is_fans")
    val isMyFan: Boolean,
    @Json(name = "cooperation")
    val cooperation: Cooperation?,
    @Json(name = "order_count")
    val cooperationCount: Int?,
    @Json(name = "buyer_labels")
    val buyerLabels: List<RemoteZalvaTro>?,
    @Json(name = "buyer_remark")
    val buyerRemark: String?,
    @Json(name = "rebuy_desc")
    val eternalLoveTagDesc: String?,
    @Json(name = "rebuy_level")
    val eternalLoveTagLevel: Int?,
    @Json(name = "is_show_my_buyer")
    val showLabelAndRemark: Boolean?,
    @Json(name = "uid")
    val uid: String,
    @Json(name = "give_url")
    val giftUrl: String?,
    @Json(name = "give_icon")
    val giftIcon: String?,
    @Json(name = "self_chat_skin")
    val sentMsgBubbleSkin: ChatRouter.IMBubbleSkinData?,
    @Json(name = "opposite_chat_skin")
    val receivedMsgBubbleSkin: ChatRouter.IMBubbleSkinData?,
    @Json(name = "chat_skin_list_h5_url")
    val chatSkinWebUrl: String?,
    @Json(name = "vip_status")
    val vipStatus: PeriodStatus?,
) {
  /**
   * orderId and orderType are required, while sellerId, read from artist_id, may be null.
   */
  @JsonClass(generateAdapter = true)
  data class Cooperation(
      @Json(name = "order_id")
      val orderId: String,
      @Json(name = "order_type")
      val orderType: OrderTypeSealed,
      @Json(name = "artist_id")
      val sellerId: String?,
  )

}
