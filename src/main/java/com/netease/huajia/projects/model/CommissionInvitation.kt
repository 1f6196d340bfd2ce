/*
 * Describes a commission invitation as read from JSON, with the @Json annotations mapping the
 * snake_case keys to Kotlin properties. Only id is non-null, so every other field may be absent or
 * null.
 */
package com.netease.huajia.projects.model

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import invitation.CandidateStatus
import invitation.InvitationStatus
import app.order.status.PriceType

@JsonClass(generateAdapter = true)
data class CommissionInvitation(
  @Json(name = "id")
  val id: String,
  @Json(name = "status")
  val status: InvitationStatus?,
  @Json(name = "price_item")
  val priceListItem: PriceListItem?,
  @Json(name = "artist")
  val artist: InvitedArtist?,
  @Json(name = "invite_type")
  val invitationPriceType: PriceType?,
  @Json(name = "display_price")
  val paidPriceCents: Long?,
  @Json(name = "price_desc")
  val paidPriceDescription: String?,
  @Json(name = "invite_valid_time_limit")
  val inviteTimeLimitValue: String?,
  @Json(name = "mark_status")
  val candidateStatus: CandidateStatus?
) {
  /**
   * This PriceListItem differs from CommissionDetail.PriceListItem: it has no id and holds one
   * optional cover_image instead of a required images list. Its prices and title are non-null.
   */
  @JsonClass(generateAdapter = true)
  data class PriceListItem(
      @Json(name = "min_price")
      val minPriceCents: Long,
      @Json(name = "max_price")
      val maxPriceCents: Long,
      @Json(name = "title")
      val title: String,
      @Json(name = "cover_image")
      val cover: Media?
  )
}
