/*
 * Builds the URL used to load a chat meme image. GIF and WebP keep their original URL with only
 * the meme loading scene added. Other types are resized.
 */
package meme

import app.image2.FitMode
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.media3.FileType

object MemeUrlResolver {

    fun resolveMemeUrl(url: String?, mimeType: String?): String? {
        url ?: return null
        if (mimeType != null) {
            if (FileType.GIF.matches(mimeType) || FileType.WEBP.matches(mimeType)) {
                return LoadingScene.appendLoadingScene(url, LoadingScene.IM_MEME)
            }
        }
        // This branch is also taken when mimeType is null: the image is fitted within 1440x1440 at
        // quality 75.
        return ImageUrlBuilder.buildUrl(
            url, 1440, 1440, LoadingScene.IM_MEME, quality = 75, fitMode = FitMode.FIT
        )
    }
}
