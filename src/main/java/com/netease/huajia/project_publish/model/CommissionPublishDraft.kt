/*
 * Holds a saved commission draft as the server sends it, with Moshi mapping each snake_case JSON
 * key to a differently named Kotlin property through @Json. Every property is nullable, so a
 * partial draft still decodes. The class takes part in paged lists by exposing uniqueId as its
 * paging key.
 */
package com.netease.huajia.project_publish.model

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.character_card_base.model.CharacterCard
import com.netease.huajia.core.model.delivery.DeliveryStage
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.projects.model.InvitedArtist
import com.netease.huajia.route.PriceListRouter
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.order.status.ProjectType as PublishSource

@JsonClass(generateAdapter = true)
data class CommissionPublishDraft(
    @Json(name = "unique_id")
    val uniqueId: String?,
    @Json(name = "created_at")
    val editTsSecs: Long?,
    @Json(name = "target_type")
    val publishSource: PublishSource?,
    @Json(name = "title")
    val name: String?,
    @Json(name = "description")
    val description: String?,
    @Json(name = "type")
    val projectType: ProjectType?,
    @Json(name = "min_budget")
    val minBudgetCents: Long?,
    @Json(name = "max_budget")
    val maxBudgetCents: Long?,
    @Json(name = "deadline")
    val deadlineTsSecs: Long?,
    @Json(name = "images")
    val descriptionImages: List<Media>?,
    @Json(name = "plans")
    val deliveryStages: List<DeliveryStage>?,
    @Json(name = "character_setting")
    val firstCharacterCard: CharacterCard?,
    @Json(name = "character_settings")
    val characterCards: List<CharacterCard>?,
    @Json(name = "artist")
    val artist: InvitedArtist?,
    @Json(name = "price_item")
    val priceListItem: PriceListRouter.PriceListItem?,
    @Json(name = "artwork_confidentiality")
    val artworkSecrecyValue: String?,
    @Json(name = "artwork_authority_scope")
    val artworkAuthorityScopeValue: String?,
    @Json(name = "artwork_purpose")
    val artworkPurpose: String?,
    @Json(name = "pay_method_limit")
    val payMethodLimitValues: List<String>?,
    @Json(name = "apply_artist_grade_limit")
    val miriLinLimitValues: List<String>?,
    @Json(name = "apply_artist_badge_limit")
    val artistBadgeLimitIds: List<String>?,
    @Json(name = "invite_type")
    val invitationPriceValue: String?,
    @Json(name = "invite_valid_time_limit")
    val inviteTimeLimitValue: String?,
) : Identifiable {
    // Requires uniqueId to be set: reading this on a draft whose uniqueId is null throws
    // NullPointerException.
    override val pagingItemId: String
        get() = uniqueId!!

    // Distinct from PublishSource, which is the imported app.order.status.ProjectType under an
    // alias; id here is non-null, so a type object without id fails to decode.
    @JsonClass(generateAdapter = true)
    data class ProjectType(
        @Json(name = "id")
        val id: String,
    )
}
