/*
 * Converts a PostComment into a LocalPostComment, passing id, postId, likeCount and liked
 * positionally in that order.
 */
package app.postcomment2

import app.repository.LocalPostComment
import com.netease.huajia.model.postcomment.PostComment

fun PostComment.toModel(): LocalPostComment = LocalPostComment(
    id,
    postId,
    likeCount,
    liked,
)
