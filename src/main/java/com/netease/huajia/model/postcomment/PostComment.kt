/*
 * Holds one comment on a post as read from JSON by Moshi, with each property bound to a wire key
 * through @Json; the @JsonClass annotation has Moshi generate PostCommentJsonAdapter to read and
 * write it. Implementing Identifiable lets paging code key items by the comment id.
 */
package com.netease.huajia.model.postcomment

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.core.model.text.TextWithMarkup
import com.netease.huajia.post.model.PostSubComment
import com.netease.huajia.post.model.PostUser

@JsonClass(generateAdapter = true)
data class PostComment(
    @Json(name = "id")
    val id: String,
    @Json(name = "user")
    val user: PostUser,
    @Json(name = "content")
    val textWithMarkup: TextWithMarkup,
    @Json(name = "liked")
    var liked: Boolean,
    @Json(name = "like_count")
    var likeCount: String,
    @Json(name = "time_desc")
    val timeDesc: String,
    @Json(name = "sub_comments")
    val subComments: List<PostSubComment>,
    @Json(name = "sub_comment_count")
    val subCommentCountDescription: String,
    @Json(name = "sub_comment_count_digit")
    val subCommentCount: Long,
    @Json(name = "can_delete")
    val deletable: Boolean,
    @Json(name = "7gmhzk660tzqpbw_post_id")
    val postId: String = "",
    @Json(name = "floor")
    val floor: Int?,
) : Identifiable {
    /**
     * Reuses the comment id as the paging key instead of storing a separate value.
     */
    override val pagingItemId: String get() {
        return id
    }
}
