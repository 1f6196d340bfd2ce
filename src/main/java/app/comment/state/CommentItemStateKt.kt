/*
 * Wraps each comment with the same feed id; a null list gives an empty list.
 */
package app.comment.state

import com.netease.huajia.feed_detail.model.comment.FeedComment

fun List<FeedComment>?.toCommentItemStates(
    feedId: String
) = this?.map { CommentItemState(it, feedId) } ?: emptyList()
