/*
 * Defines the Moshi-parsed model of a commission's detail response, with nested types for the
 * requesting user, pay method tags and a price list item. Generated adapters map each snake_case
 * JSON key to a Kotlin property, often under a different name. Data flows one way, from JSON into
 * immutable data classes. Nullable properties tolerate a missing or null key. A non-null property
 * without a default makes the whole parse fail when its key is absent or null.
 */
package com.netease.huajia.projects.model

import app.license.CopyrightUsage
import app.order.file.PayType
import app.order.status.AuditStatus
import app.order.status.ProjectType
import app.status2.FollowStatus
import app.status2.PeriodStatus
import app.status2.VerificationStatus
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.artist_level_base.MiriLinTag
import com.netease.huajia.character_card_base.model.CharacterCard
import com.netease.huajia.core.model.delivery.DeliveryStage
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Required keys include "description", "user", "images" and "plans", so the detail cannot be built
 * without them. Several facts arrive twice: an enum or tag list for logic and a separate string or
 * raw list for display. Examples are auditStatus with auditStatusDescription, and
 * payMethodLimitTags with payMethodLimitValues. Both source and publishSource are ProjectType but
 * read different keys, "source" and "target_type".
 */
@JsonClass(generateAdapter = true)
data class CommissionDetail(
	@Json(name = "id")
	val id: String,
	@Json(name = "title")
	val name: String,
	@Json(name = "type")
	val typeTag : ProjectTypeTag?,
	@Json(name = "description")
	val description: String,
	@Json(name = "created_at")
	val createAtTsSecs: Long,
	@Json(name = "min_budget")
	val minBudgetCents: Long,
	@Json(name = "max_budget")
	val maxBudgetCents: Long,
	@Json(name = "deadline")
	val deadlineTsSecs: Long,
	@Json(name = "user")
	val demander: DemanderInfo,
	@Json(name = "images")
	val descriptionImages: List<Media>,
	@Json(name = "process_tip")
	val acceptanceStageDescription: String,
	@Json(name = "artwork_confidentiality")
	val artworkSecrecyValue: String?,
	@Json(name = "artwork_confidentiality_desc")
	val artworkSecrecyDesc: String,
	@Json(name = "artwork_authority_scope")
	val artworkAuthorityScope : CopyrightUsage?,
	@Json(name = "artwork_authority_scope_desc")
	val artworkAuthorityScopeDesc: String,
	@Json(name = "artwork_purpose_desc")
	val artworkPurposeDesc: String,
	@Json(name = "artwork_purpose")
	val artworkPurpose : String,
	@Json(name = "apply_count")
	val appliedPersonCount : Long,
	@Json(name = "source")
	val source: ProjectType?,
	@Json(name = "character_settings")
	val characterCards: List<CharacterCard>?,
	@Json(name = "review_status")
	val auditStatus: AuditStatus?,
	@Json(name = "review_status_desc")
	val auditStatusDescription: String?,
	@Json(name = "pay_method_limit_tag")
	val payMethodLimitTags: List<PayMethodTag>?,
	@Json(name = "apply_artist_grade_limit_tag")
	val miriLinLimitTags: List<MiriLinTag>?,
	@Json(name = "apply_artist_badge_limit_tag")
	val badgeLimitTags: List<AchievementBadgeDetail>?,
	@Json(name = "plans")
	val deliveryStages: List<DeliveryStage>,
	@Json(name = "user_special_tag_list")
	val demanderDescriptionTags: List<DemanderDescriptionTag>?,
	@Json(name = "pay_method_limit")
	val payMethodLimitValues: List<String>?,
	@Json(name = "apply_artist_grade_limit")
	val miriLinLimitValues: List<String>?,
	@Json(name = "apply_artist_badge_limit")
	val artistBadgeLimitIds: List<String>?,
	@Json(name = "price_item")
	val priceListItem: PriceListItem?,
	@Json(name = "target_type")
	val publishSource: ProjectType?,
	@Json(name = "service_fee_option")
	val serviceFeeType: PayType?,
) {
	// Review and commission counts are typed as strings, not numbers. Only the two name color
	// fields carry null defaults. realNameAuthStatus stays a raw Int while artist verification is
	// decoded into VerificationStatus.
	@JsonClass(generateAdapter = true)
	data class DemanderInfo(
		@Json(name = "uid")
		val uid: String,
		@Json(name = "name")
		val name: String,
		@Json(name = "avatar")
		val avatar: String,
		@Json(name = "avatar_pendant")
		val avatarFrame: String?,
		@Json(name = "follow_status")
		val followStatus: FollowStatus?,
		@Json(name = "buyer_average_score")
		val buyerAverageScore: Float?,
		@Json(name = "communicate_fluently")
		val smoothCommunicationCount : String?,
		@Json(name = "good_attitude")
		val goodAttitudeCount : String?,
		@Json(name = "received_timely")
		val receivedTimelyCount : String?,
		@Json(name = "communicate_fluently_desc")
		val smoothCommunicationDesc : String?,
		@Json(name = "good_attitude_desc")
		val goodAttitudeDesc : String?,
		@Json(name = "received_timely_desc")
		val receivedTimelyDesc : String?,
		@Json(name = "realname_auth_status")
		val realNameAuthStatus : Int?,
		@Json(name = "artist_auth_status")
		val brataBexStatus : VerificationStatus?,
		@Json(name = "valid_commission_count")
		val validCommissionCount : String?,
		@Json(name = "commission_count")
		val commissionCount : String?,
		@Json(name = "vip_status")
		val vipStatus : PeriodStatus?,
		@Json(name = "vip_icon")
		val activatedVipIconUrl : String?,
		@Json(name = "name_color")
		val nameColorHex : String? = null,
		@Json(name = "name_color_dark")
		val nameColorDarkHex : String? = null,
	)

	// "icon" is required, so one entry without it fails the whole list.
	@JsonClass(generateAdapter = true)
	data class PayMethodTag(
		@Json(name = "icon")
		val icon : String
	)

	// Both prices are required Longs. "images" must be present, though an empty array decodes to
	// an empty list.
	@JsonClass(generateAdapter = true)
	data class PriceListItem(
		@Json(name = "id")
		val id : String,
		@Json(name = "min_price")
		val minPriceCents: Long,
		@Json(name = "max_price")
		val maxPriceCents : Long,
		@Json(name = "title")
		val title : String,
		@Json(name = "images")
		val images : List<Media>,
	)
}
