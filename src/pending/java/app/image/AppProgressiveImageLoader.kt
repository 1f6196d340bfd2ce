/*
 * Maps the three per-tier entry points of ProgressiveLoader onto one abstract showImage, so a
 * subclass writes a single composable and tells tiers apart by two flags. The pair (isFullRes,
 * isHighRes) is (true, false) for full-res, (false, true) for high-res and (false, false) for
 * low-res. The overrides never pass (true, true). The URL and callbacks are passed through
 * unchanged.
 */
package app.image

import androidx.compose.runtime.Composable
import coil.compose.AsyncImagePainter
import composable.imageloader.ProgressiveLoader

abstract class AppProgressiveImageLoader : ProgressiveLoader<AsyncImagePainter.State.Loading, AsyncImagePainter.State.Success, AsyncImagePainter.State.Error> {

    /**
     * Gets the tier's URL and callbacks exactly as the calling override received them, so the two
     * flags are its only sign of which tier is being drawn.
     */
    @Composable
    abstract fun showImage(
        url: String,
        isFullRes: Boolean,
        isHighRes: Boolean,
        onLoading: (AsyncImagePainter.State.Loading) -> Unit,
        onSuccess: (AsyncImagePainter.State.Success) -> Unit,
        onError: (AsyncImagePainter.State.Error) -> Unit,
    )

    @Composable
    override fun ShowHighRes(
        url: String,
        onLoading: (AsyncImagePainter.State.Loading) -> Unit,
        onSuccess: (AsyncImagePainter.State.Success) -> Unit,
        onError: (AsyncImagePainter.State.Error) -> Unit,
    ) {
        showImage(url, isFullRes = false, isHighRes = true, onLoading, onSuccess, onError)
    }

    @Composable
    override fun ShowFullRes(
        url: String,
        onLoading: (AsyncImagePainter.State.Loading) -> Unit,
        onSuccess: (AsyncImagePainter.State.Success) -> Unit,
        onError: (AsyncImagePainter.State.Error) -> Unit,
    ) {
        showImage(url, isFullRes = true, isHighRes = false, onLoading, onSuccess, onError)
    }

    @Composable
    override fun ShowLowRes(
        url: String,
        onLoading: (AsyncImagePainter.State.Loading) -> Unit,
        onSuccess: (AsyncImagePainter.State.Success) -> Unit,
        onError: (AsyncImagePainter.State.Error) -> Unit,
    ) {
        showImage(url, isFullRes = false, isHighRes = false, onLoading, onSuccess, onError)
    }
}
