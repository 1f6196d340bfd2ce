/*
 * Holds one artwork's cached liked flag and its like-count text.
 */
package app.artworks.status

data class ArtworkLocalStatus(
    val id: String,
    val liked: Boolean,
    val likeCountDescription: String?,
)
