/*
 * Immutable snapshot of one feed's liked flag and like count text.
 */
package app.feed

public data class LocalFeedState(
  public val isLiked: Boolean,
  public val likeCountText: String?,
)
