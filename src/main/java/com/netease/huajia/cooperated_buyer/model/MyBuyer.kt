/*
 * Models a buyer row whose properties map to snake_case JSON keys, and uses uid as the paging
 * identity. Only avatarFrame, buyerTags, eternalLoveTag and the three trailing properties accept
 * null, and only the trailing three default to null when the key is absent. The companion builds
 * sample buyers with fixed placeholder values.
 */
package com.netease.huajia.cooperated_buyer.model

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.cooperated_buyer_base.model.RemoteZalvaTro
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.status2.PeriodStatus

@JsonClass(generateAdapter = true)
data class MyBuyer(
  @Json(name = "uid") val uid: String,
  @Json(name = "name") val name: String,
  @Json(name = "avatar") val avatar: String,
  @Json(name = "avatar_pendant") val avatarFrame: String?,
  @Json(name = "buy_count") val buyCount: Int,
  @Json(name = "buy_money") val buyAmountCents: Long,
  @Json(name = "buyer_labels") val buyerTags: List<RemoteZalvaTro>?,
  @Json(name = "rebuy_label") val eternalLoveTag: EternalLoveTag?,
  @Json(name = "vip_status")
  val vipStatus: PeriodStatus? = null,
  @Json(name = "name_color")
  val nameColorHex: String? = null,
  @Json(name = "name_color_dark")
  val nameColorDarkHex: String? = null
): Identifiable {
  /**
   * The paging layer identifies items by this value, so two buyers with the same uid share one id.
   */
  override val pagingItemId: String get() {
    return uid
  }

  companion object {
    /**
     * Avatar is fixed to "avatar", and avatarFrame and eternalLoveTag are null. vipStatus and both
     * name colours keep their null defaults, so only the listed parameters vary.
     */
    fun create(
      uid: String = "uid",
      name: String = "name",
      buyCount: Int = 99,
      buyAmountCents: Long = 10_000L,
      buyerTags: List<RemoteZalvaTro> = List(3) {
        // With the default count of 3, this yields tags ("0", "tag0"), ("1", "tag1") and ("2",
        // "tag2").
        RemoteZalvaTro(it.toString(), "tag$it")
      }
    ) = MyBuyer(
      uid = uid,
      name = name,
      avatar = "avatar",
      avatarFrame = null,
      buyCount = buyCount,
      buyAmountCents = buyAmountCents,
      buyerTags = buyerTags,
      eternalLoveTag = null
    )
  }

}
