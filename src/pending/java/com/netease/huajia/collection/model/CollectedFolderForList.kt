/*
 * Describes one collected folder in a list: its id, its name, its product count as text, its cover
 * media, and an optional public status and owner.
 */
package com.netease.huajia.collection.model

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import status.CollectedFolderPublicStatus

@JsonClass(generateAdapter = true)
data class CollectedFolderForList(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "goods_count") val productCountText: String,
    @Json(name = "cover_images") val covers: List<Media>,
    @Json(name = "public_status") val publicStatus: CollectedFolderPublicStatus?,
    @Json(name = "user") val user: BasicUser?,
) : Identifiable {
    /**
     * Returns the folder id itself as the Identifiable paging item id, computed on each access.
     */
    override val pagingItemId: String
        get() = id
}
