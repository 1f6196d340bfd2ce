/*
 * Mutable like state for one post, with the like count kept as a String rather than a number.
 */
package app.post

data class LocalPost(val postId: String, var likeCount: String, var liked: Boolean)
