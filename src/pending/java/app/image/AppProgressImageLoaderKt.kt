/*
 * Shows a progressive image in a centered Box, with a spinner over it while loading and a failure
 * icon on error. Before passing URLs to ProgressiveImageLoader, resolveCacheFlags can check the
 * in-memory image cache and drop smaller tiers that a cached larger image makes unnecessary. The
 * loader's callbacks write a shared LoadState, and the next recomposition uses it to pick the
 * overlay.
 */
package app.image

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import imageloader.ProjectInviteInfo
import app.loadable.LoadState
import app.res2.DrawableRes
import app.theme.AppTheme
import coil.compose.AsyncImagePainter
import coil.memory.MemoryCache
import composable.imageloader.ProgressiveImageLoader
import composable.imageloader.ProgressiveLoader

@Composable
fun AppProgressiveImageLoader(
    lowResUrl: String?,
    highResUrl: String?,
    fullResUrl: String?,
    loader: ProgressiveLoader<AsyncImagePainter.State.Loading, AsyncImagePainter.State.Success, AsyncImagePainter.State.Error>,
    modifier: Modifier = Modifier,
    checkMemCache: Boolean = false,
    durationMillis: Long = 300L,
) {
    // Starts as LOADED, so no overlay is drawn until the loader calls onLoading.
    var state by remember { mutableStateOf(LoadState.LOADED) }
    // Runs on every recomposition, so with checkMemCache a cache lookup is repeated each time.
    val urls = resolveCacheFlags(fullResUrl, highResUrl, checkMemCache)
    val lq = if (urls.second) lowResUrl else null
    val mq = if (urls.first) highResUrl else null
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // The low-res URL fills the hqUrl slot, the high-res URL the mqUrl slot and the full-res
        // URL the rqUrl slot; a false flag passes null for that slot.
        ProgressiveImageLoader(
            hqUrl = lq,
            mqUrl = mq,
            rqUrl = fullResUrl,
            loader = loader,
            onLoading = { state = LoadState.LOADING },
            onSuccess = { state = LoadState.LOADED },
            onError = { state = LoadState.ERROR_CAN_BE_RETRIED },
            durationMillis = durationMillis
        )

        when (state) {
            LoadState.LOADING, LoadState.RELOADING -> {
                CompositionLocalProvider(LocalContentColor provides MaterialTheme.colors.primary) {
                    CircularProgressIndicator()
                }
            }

            // Both error states show the same icon; this composable only ever sets
            // ERROR_CAN_BE_RETRIED.
            LoadState.ERROR_CAN_BE_RETRIED,
            LoadState.ERROR_FINAL -> {
                Box(modifier = Modifier.fillMaxWidth().fillMaxHeight(), contentAlignment = Alignment.Center) {
                    Icon(
                        painter = painterResource(DrawableRes.imageLoadFailed),
                        contentDescription = null,
                        tint = MaterialTheme.colors.primary.copy(alpha = AppTheme.textAlphaOnBackground.primary))
                }
            }

            LoadState.LOADED -> {
            }
        }
    }
}

// first: whether the high-res image is still needed, second: whether the low-res image is still needed
private fun resolveCacheFlags(
    fullResUrl: String?,
    highResUrl: String?,
    checkMemCache: Boolean
): Pair<Boolean, Boolean> {

    // Without the check, every tier is requested.
    if (!checkMemCache) return true to true

    // Example: a cached full-res URL gives (false, false), so lq and mq are null and only
    // fullResUrl reaches the loader.
    fullResUrl?.let {
        val key = MemoryCache.Key(it)
        ProjectInviteInfo.memoryCache().get(key)?.let {
            return false to false
        }
    }

    // Reached only when the full-res URL is null or not cached; a hit gives (true, false), keeping
    // high-res and dropping low-res.
    highResUrl?.let {
        val key = MemoryCache.Key(it)
        ProjectInviteInfo.memoryCache().get(key)?.let {
            return true to false
        }
    }

    return true to true
}
