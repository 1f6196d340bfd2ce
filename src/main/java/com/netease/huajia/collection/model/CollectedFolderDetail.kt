/*
 * Holds one collected folder's detail as read from JSON by field name, and derives three flags
 * from the nullable status fields, so callers test isDeleted, isRejected and isPublic instead of
 * comparing enums.
 */
package com.netease.huajia.collection.model

import app.model.UserStatus
import app.model2.ReviewResult
import app.model2.Visibility
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media

@JsonClass(generateAdapter = true)
data class CollectedFolderDetail(
    @Json(name = "id")
    val id: String,
    @Json(name = "name")
    val name: String,
    @Json(name = "created_at")
    val createdTsSecs: Long,
    @Json(name = "cover_image")
    val coverImage: Media?,
    @Json(name = "description")
    val description: String?,
    @Json(name = "user")
    val user: BasicUser,
    @Json(name = "public_status")
    val publicStatus: Visibility?,
    @Json(name = "visible_status")
    val deletedStatus: UserStatus?,
    @Json(name = "is_followed")
    val isFollowed: Boolean,
    @Json(name = "follow_count")
    val followedCount: Long,
    @Json(name = "review_status")
    val auditStatus: ReviewResult?,
) {
    // A missing status counts as deleted.
    val isDeleted
        get() = deletedStatus != UserStatus.NORMAL
    /**
     * A null review status does not count as rejected; only REJECT gives true.
     */
    val isRejected
        get() = auditStatus == ReviewResult.REJECT
    /**
     * Null visibility reads as not public, unlike isDeleted, where null counts against the folder.
     */
    val isPublic
        get() = publicStatus == Visibility.PUBLIC
}
