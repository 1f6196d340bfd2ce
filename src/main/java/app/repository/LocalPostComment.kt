/*
 * Pairs a comment with its post; like count and liked flag stay mutable.
 */
package app.repository

data class LocalPostComment(
    val commentId: String,
    val postId: String,
    var likeCount: String,
    var liked: Boolean
)
