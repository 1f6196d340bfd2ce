package artwork.filter.tabs

import androidx.paging.compose.LazyPagingItems
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import app.artworks.upload.ArtworkItem
import app.ext2.awaitDefault
import app.imageloader.ImageLoader
import app.repository2.ConfigRepository
import com.netease.huajia.core.model.android_config.ImageFetcherConfig

/**
 * Prefetch only happens when the image fetcher config allows it; a null Android config is passed
 * through to that check.
 */
@Composable
 fun prefetchArtworkItemCover(items: LazyPagingItems<ArtworkItem>,
                             index: Int,
                             offset: Int,
                             makeThumbnail: (ArtworkItem) -> String) {
    val androidConfig = ConfigRepository.androidConfig
    if (ImageFetcherConfig.isPrefetchOnArtworksWithinLimit(androidConfig?.imageFetcher)) {
        // Reads the item ahead of the visible one; an out-of-range position gives null and the
        // effect does nothing.
        val item = items.getItemOrNull(index + offset)
        val ctx = LocalContext.current
        // Keyed on Unit, so the prefetch runs once per composition entry; a later change of index,
        // offset or items does not restart it.
        LaunchedEffect(Unit) {
            if (item == null) return@LaunchedEffect
            awaitDefault {
                ImageLoader.prefetch(ctx, makeThumbnail(item))
            }
        }
    }
}

@Composable
 fun prefetchArtworkListCover(items: List<ArtworkItem>,
                             index: Int,
                             offset: Int,
                             makeThumbnail: (ArtworkItem) -> String) {
    val androidConfig = ConfigRepository.androidConfig
    if (ImageFetcherConfig.isPrefetchOnArtworksWithinLimit(androidConfig?.imageFetcher)) {
        val item = items.getOrNull(index + offset)
        val ctx = LocalContext.current
        LaunchedEffect(Unit) {
            if (item == null) return@LaunchedEffect
            awaitDefault {
                ImageLoader.prefetch(ctx, makeThumbnail(item))
            }
        }
    }
}

/**
 * Bounds check before j, so negative or past-the-end positions yield null instead of reaching j.
 */
fun <T : Any> LazyPagingItems<T>.getItemOrNull(index: Int) = if (index < 0 || index >= itemCount) {
    null
} else {
    peek(index)
}
