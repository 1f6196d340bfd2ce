/*
 * Holds an image URL with an optional width and height for a community message.
 */
package app.community

data class CommunityMessageThumbnail(
  val fileUrl: String,
  val width: Int?,
  val height: Int?,
)
