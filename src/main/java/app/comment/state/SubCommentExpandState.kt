/*
 * Paging progress for one comment's replies: loaded items, cursor, more-flag, loading, total.
 */
package app.comment.state

import com.netease.huajia.feed_detail.model.comment.FeedComment

data class SubCommentExpandState(
    val subComments: List<FeedComment>,
    val sinceId: String?,
    val hasMore: Boolean,
    val isLoading: Boolean,
    val total: Int,
)
