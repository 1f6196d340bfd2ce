/*
 * Maps a feed comment to a local item for the given feed, turning a null like count into empty
 * text and a null liked flag into false.
 */
package feedcomment2

import feed.detail.repository.FeedCommentRepository.LocalFeedComment
import com.netease.huajia.feed_detail.model.comment.FeedComment

fun FeedComment.toCommentItem(feedId: String): LocalFeedComment {
    return LocalFeedComment(
        id = id,
        feedId = feedId,
        likeCount = likeCount ?: "",
        liked = liked ?: false
    )
}
