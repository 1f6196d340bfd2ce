/*
 * Describes one collected folder in a list, read from JSON. Most fields are nullable, while id,
 * name, unique_id, goods_count and cover_images are required.
 */
package com.netease.huajia.collection_base.model

import app.model2.ReviewResult
import app.model2.Visibility

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media

@JsonClass(generateAdapter = true)
data class CollectedFolderForList(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "folder_type") val folderType: CollectedFolderType?,
    @Json(name = "goods_count") val productCountText: String,
    @Json(name = "cover_images") val covers: List<Media>,
    @Json(name = "public_status") val publicStatus: Visibility?,
    @Json(name = "user") val user: BasicUser?,
    @Json(name = "is_followed") val hasCollected: Boolean?,
    @Json(name = "follow_count") val followedCount: Long?,
    @Json(name = "min_price") val minPriceCents: Long?,
    @Json(name = "max_price") val maxPriceCents: Long?,
    @Json(name = "unique_id") val uniqueId: String,
    @Json(name = "review_status") val auditStatus: ReviewResult?,
    @Json(name = "reject_reason") val rejectReason: String?,
) : Identifiable {

    /**
     * A null publicStatus counts as not private.
     */
    val isPrivate: Boolean
        get() = (publicStatus == Visibility.PRIVATE)

    /**
     * Paging identity comes from uniqueId, not id, so entries that share an id but have different
     * uniqueId values stay distinct.
     */
    override val pagingItemId: String get() = uniqueId
}
