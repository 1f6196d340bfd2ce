/*
 * Picks whether the progressive loader is used for an image and which sources it gets, then calls
 * the lower-level ProgressiveImage overload. The square and full sources start as banner and
 * landscape; when the loader is used, the square falls back to landscape and the full source
 * becomes a scene cache key built from an image URL. The outcome is also written to
 * imageLoader.isLoaded.
 */
package app.image

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.cache.isCached
import app.config.ext.isImageLoaderEnabled
import app.image2.LoadingScene
import app.media3.FileType
import app.preview.isInPreview
import app.repository2.ConfigRepository

/**
 * 按配置与场景决定是否启用加载器，并选出交给加载器的图片
 */
@Composable
fun ProgressiveImage(
    thumb: String?,
    middle: String?,
    hasMore: Boolean,
    thumbImageType: FileType?,
    original: String,
    banner: String?,
    landscape: String?,
    sceneForLoadingAnimatedImage: LoadingScene,
    imageLoader: ImageLoader,
    modifier: Modifier = Modifier,
    isBannerNeedLoader: Boolean = if (isInPreview()) {
        // Previews skip the config lookup and disable it.
        false
    } else {
        isImageLoaderEnabled(
            androidConfig = ConfigRepository.androidConfig?.imageLoaderConfig,
            sceneId = sceneForLoadingAnimatedImage.id
        )
    },
    debounceTime: Long = 300L,

    ) {
    var bestSquare = banner
    var bestRect = thumb
    var bestFull = landscape
    val cached = isCached()

    val enableBanner = when {
        hasMore && isBannerNeedLoader -> {
            // Cached: middle wins over thumb, so with middle set the key is cacheKey(middle,
            // scene).
            if (cached) {
                bestSquare = bestSquare ?: bestFull
                bestRect = middle ?: bestRect
                bestFull = bestRect?.let { LoadingScene.cacheKey(it, sceneForLoadingAnimatedImage) }
                true
            } else if (thumbImageType == FileType.WEBP) {
                // WebP 图片在此情况下不启用加载器
                false
            } else {
                bestSquare = bestSquare ?: bestFull
                // Uncached: the key always uses thumb, even when middle exists.
                bestFull = thumb?.let { LoadingScene.cacheKey(it, sceneForLoadingAnimatedImage) }
                true
            }
        }

        else -> false
    }
    imageLoader.isLoaded = enableBanner
    ProgressiveImage(
        key = original,
        modifier = modifier,
        thumb = bestSquare,
        imgKey = bestFull,
        imgLoader = imageLoader,
        // 预览模式下关闭加载器
        isLoaderEnabled = !isInPreview(),
        debounceTime = debounceTime,
    )
}
