/*
 * Holds one commission shown on a project detail screen. Moshi maps it from JSON using the @Json
 * names, for example "title" to name and "user" to demander. Status, images, source, character
 * cards and the service fee option are nullable, while the id, deadline, demander and both budget
 * bounds are required.
 */
package com.netease.huajia.project_detail.model

import app.order.file.PayType
import app.order.status.ContractStatus
import app.order.status.ProjectType
import com.netease.huajia.character_card_base.model.CharacterCard
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommissionInfoForProjectDetail(
    @Json(name = "id")
    val id: String,
    @Json(name = "title")
    val name: String,
    @Json(name = "deadline")
    val deadlineTsSecs: Long,
    @Json(name = "status")
    val status: ContractStatus?,
    @Json(name = "images")
    val images: List<Media>?,
    @Json(name = "user")
    val demander: BasicUser,
    @Json(name = "source")
    val source: ProjectType?,
    @Json(name = "is_public_recruit")
    val isPublicRecruit: Boolean?,
    @Json(name = "min_budget")
    val minPriceCents: Long,
    @Json(name = "max_budget")
    val maxPriceCents: Long,
    @Json(name = "character_settings")
    val characterCards: List<CharacterCard>?,
    @Json(name = "service_fee_option")
    val serviceFeeType: PayType?
) {
    /**
     * This is computed once when the object is constructed. It is false when characterCards is
     * null or empty.
     */
    val hasCharacterCards = !characterCards.isNullOrEmpty()

    companion object

    /**
     * Returns null when images is null or empty, and otherwise returns the first entry.
     */
    fun getFirstImage(): Media? {
        return images?.firstOrNull()
    }
}
