package app.comment.state

import com.netease.huajia.feed_detail.model.comment.FeedComment

/**
 * 评论回复状态
 */
data class CommentActionTarget(
    val comment: FeedComment,
    val parentCommentId: String?
) {

    /**
     * 是否已有父评论id
     */
    fun hasParentCommentId(): Boolean = parentCommentId != null
}
