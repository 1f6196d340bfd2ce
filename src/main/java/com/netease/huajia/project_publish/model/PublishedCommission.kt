/*
 * Describes one commission as it comes in a paged list: required text, timestamp and budget
 * fields, optional media, character card, artist and project type, plus a paging key that prefers
 * the unique id.
 */
package com.netease.huajia.project_publish.model

import app.order.status.ProjectType
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.character_card_base.model.CharacterCard
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PublishedCommission(
    @Json(name = "unique_id") val uniqueId: String?,
    @Json(name = "id") val id: String,
    @Json(name = "title") val title: String,
    @Json(name = "description") val description: String,
    @Json(name = "created_at") val createTsSecs: Long,
    @Json(name = "min_budget") val minBudgetCents: Long,
    @Json(name = "max_budget") val maxBudgetCents: Long,
    @Json(name = "images") val covers: List<Media>?,
    @Json(name = "character_setting") val characterCard: CharacterCard?,
    @Json(name = "artist") val artist: BasicUser?,
    @Json(name = "target_type") val publishSource: ProjectType?
) : Identifiable {
    companion object {}

    /**
     * Falls back to id when uniqueId is null, so an item with uniqueId "u1" pages as "u1", and one
     * without it pages by its id.
     */
    override val pagingItemId: String get() {
        return uniqueId ?: id
    }
}
