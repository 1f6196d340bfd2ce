/*
 * Pairs a comment with its feed id and uses the comment's id as the paging item id.
 */
package app.comment.state

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.feed_detail.model.comment.FeedComment

/**
 * 评论列表项状态，包含评论及其所属笔记id
 */
data class CommentItemState(
    val comment: FeedComment,
    val feedId: String
) : Identifiable {
    override val pagingItemId: String get() = comment.id
}
