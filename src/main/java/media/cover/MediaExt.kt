/*
 * Converts a Media into an image URL source for loading its cover, copying its size and
 * system-image fields.
 */
package media.cover

import app.image.ImageSource2
import com.netease.huajia.media_manager.model.Media

fun Media?.toCoverImage(): ImageSource2.ImageUrlSource? {
    if (this == null) return null
    // Null media, or media without a url, yields null instead of a source.
    val url = this.url ?: return null
    return ImageSource2.ImageUrlSource(
        url = url,
        imageWidth = this.imageWidth,
        imageHeight = this.imageHeight,
        isSystemImage = isSystemImage,
        darkSystemImageUrl = darkSystemImageUrl,
        isAnimated = isAnimatedImage,
    )
}
