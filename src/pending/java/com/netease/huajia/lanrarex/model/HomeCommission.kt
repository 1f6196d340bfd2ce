/*
 * Models one commission entry as decoded from JSON by Moshi-generated adapters, with nested types
 * for pay-method tags, the demander's real-name status and the commission type. The derived
 * properties reduce the image list to one optional cover and pick the key that paging uses to
 * identify each item.
 */
package com.netease.huajia.lanrarex.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.character_card_base.model.CharacterCard
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.projects.model.DemanderDescriptionTag
import auth.RealNameAuthStatus
import artwork.ArtworkPurpose

/**
 * Properties that are non-null and have no default value must appear in the JSON, or the generated
 * adapter fails decoding; the nullable ones may be absent.
 */
@JsonClass(generateAdapter = true)
data class HomeCommission(
    @Json(name = "unique_id")
    val uniqueId: String?,
    @Json(name = "id")
    val id: String,
    @Json(name = "title")
    val title: String,
    @Json(name = "description")
    val description: String,
    @Json(name = "deadline")
    val deadlineTsSecs: Long,
    @Json(name = "min_budget")
    val minBudgetCents: Long,
    @Json(name = "max_budget")
    val maxBudgetCents: Long,
    @Json(name = "type")
    val typeTag: CommissionTypeTag?,
    @Json(name = "images")
    val covers: List<Media>?,
    @Json(name = "apply_count_desc")
    val applyCountDescription: String?,
    @Json(name = "artwork_purpose")
    val artworkPurpose: ArtworkPurpose?,
    @Json(name = "user")
    val user: Demander,
    @Json(name = "character_setting")
    val characterCard: CharacterCard?,
    @Json(name = "pay_method_limit_tag")
    val payMethodLimitTags: List<PayMethodLimitTag>?,
    @Json(name = "user_special_tag_list")
    val demanderDescriptionTags: List<DemanderDescriptionTag>?
) : Identifiable {
    val cover: Media?
        get() {
            // Takes the first image, and yields null when the list is absent or empty rather than
            // failing on an out-of-bounds read.
            return covers?.takeIf { it.isNotEmpty() }?.get(0)
        }

    /**
     * Prefers uniqueId and falls back to id; for example, uniqueId null and id "42" gives "42".
     */
    override val pagingItemId: String
        get() = uniqueId ?: id

    @JsonClass(generateAdapter = true)
    data class PayMethodLimitTag(
        @Json(name = "icon")
        var icon: String
    )

    @JsonClass(generateAdapter = true)
    data class Demander(
        @Json(name = "realname_auth_status")
        val realNameAuthStatus: RealNameAuthStatus?
    )

    @JsonClass(generateAdapter = true)
    data class CommissionTypeTag(
        @Json(name = "id")
        val id: String,
        @Json(name = "name")
        var name: String
    )
}
