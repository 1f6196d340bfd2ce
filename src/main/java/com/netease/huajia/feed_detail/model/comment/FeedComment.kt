/*
 * Models one comment on a feed item as read from JSON: author, optional text or emoji body, like
 * state, reply target and a nested list of sub-comments of the same type. Only id and user are
 * non-null. The sub-comment count arrives twice, as a display string and as a Long.
 */
package com.netease.huajia.feed_detail.model.comment

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.feed_detail.model.FeedTextWithEntries
import com.netease.huajia.feed_detail.model.FeedUser

@JsonClass(generateAdapter = true)
data class FeedComment(
    @Json(name = "id")
    val id: String,
    @Json(name = "user")
    val user: FeedUser,
    @Json(name = "content")
    val textWithEntries: FeedTextWithEntries?,
    @Json(name = "liked")
    val liked: Boolean?,
    @Json(name = "like_count")
    val likeCount: String?,
    @Json(name = "time_desc")
    val timeDesc: String?,
    @Json(name = "emoji")
    val emoji: FeedCommentEmoji?,
    @Json(name = "create_time_desc")
    val createTimeDesc: String?,
    @Json(name = "sub_comments")
    val subComments: List<FeedComment>?,
    @Json(name = "sub_comment_count")
    val subCommentCountDescription: String?,
    @Json(name = "sub_comment_count_digit")
    val subCommentCount: Long?,
    @Json(name = "can_delete")
    val deletable: Boolean?,
    @Json(name = "reply_user")
    val replyUser: FeedUser?,
    @Json(name = "floor")
    val feedCommentFloor: String?,
) : Identifiable {

    /**
     * Reports the server comment id as the paging item id; no other field takes part.
     */
    override val pagingItemId: String get() = id

    companion object {
    }
}
