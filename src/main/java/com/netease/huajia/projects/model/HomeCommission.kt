/*
 * Defines a commission record decoded from JSON, with budgets, a deadline, covers, demander info
 * and optional tag lists. The nested tag and demander types are decoded as part of it. It
 * implements Identifiable so paging code can key each item by pagingItemId, which prefers uniqueId
 * over id.
 */
package com.netease.huajia.projects.model

import app.order.status.BusinessType
import app.status2.VerificationStatus
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.character_card_base.model.CharacterCard
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Units follow the property names: deadline and brows_time are read as second timestamps and the
 * budgets as cents. Nullable properties become null when their key is absent or null.
 */
@JsonClass(generateAdapter = true)
data class HomeCommission(
    @Json(name = "unique_id") val uniqueId: String?,
    @Json(name = "id") val id: String,
    @Json(name = "title") val title: String,
    @Json(name = "description") val description: String,
    @Json(name = "deadline") val deadlineTsSecs: Long,
    @Json(name = "min_budget") val minBudgetCents: Long,
    @Json(name = "max_budget") val maxBudgetCents: Long,
    @Json(name = "type") val typeTag: CommissionTypeTag?,
    @Json(name = "images") val covers: List<Media>?,
    @Json(name = "apply_count_desc") val applyCountDescription: String?,
    @Json(name = "artwork_purpose") val artworkPurpose: BusinessType?,
    @Json(name = "user") val user: Demander,
    @Json(name = "character_setting") val characterCard: CharacterCard?,
    @Json(name = "pay_method_limit_tag") val payMethodLimitTags: List<PayMethodLimitTag>?,
    @Json(name = "user_special_tag_list") val demanderDescriptionTags: List<DemanderDescriptionTag>?,
    @Json(name = "brows_time") val lastBrowsedTsSecs: Long?,
) : Identifiable {
    companion object

    /**
     * Returns the first cover, or null when covers is null or empty; for example, covers = []
     * yields null.
     */
    val firstCover: Media?
        get() {
            covers.let {
                if (!it.isNullOrEmpty()) {
                    return it[0]
                }
            }
            return null
        }

    @JsonClass(generateAdapter = true)
    data class CommissionTypeTag(
        @Json(name = "id") val id: String,
        @Json(name = "name") var name: String
    )

    /**
     * icon, like CommissionTypeTag.name, is a var, so these instances can be changed after
     * decoding.
     */
    @JsonClass(generateAdapter = true)
    data class PayMethodLimitTag(
        @Json(name = "icon") var icon: String
    )

    @JsonClass(generateAdapter = true)
    data class Demander(
        @Json(name = "realname_auth_status") val realNameAuthStatus: VerificationStatus?,
    )

    /**
     * Falls back to id when uniqueId is null, so an item with uniqueId null and id "42" is keyed
     * as "42".
     */
    override val pagingItemId: String
        get() = uniqueId ?: id
}
