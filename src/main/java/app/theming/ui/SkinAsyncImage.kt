/*
 * Shows an image through AppAsyncImage, using the optional pixel overrides both as the Coil decode
 * size and as the layout width and height in dp. The Coil request is built once per source and
 * override pair and kept across recompositions. The caller's modifier and the image callbacks are
 * passed on unchanged.
 */
package app.theming.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import app.image.AppAsyncImage
import app.image.ImageLoaderProvider
import app.image.ImageSource
import coil.compose.AsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size
import compose.DimensionExt.px2DpInt

@Composable
fun SkinAsyncImage(
    data: String?,
    modifier: Modifier = Modifier,
    overrideWidth: Int?,
    overrideHeight: Int?,
    imageLoader: ImageLoaderProvider? = null,
    clearMemoryCache: Boolean? = null,
    clearDiskCache: Boolean? = null,
    onLoading: ((AsyncImagePainter.State.Loading) -> Unit)? = null,
    onSuccess: ((AsyncImagePainter.State.Success) -> Unit)? = null,
    onError: ((AsyncImagePainter.State.Error) -> Unit)? = null,
    contentScale: ContentScale = ContentScale.Fit,
    alignment: Alignment = Alignment.Center
) {
    // Nothing is shown without a source or with a zero size
    if (data == null) return
    if (overrideWidth == 0 || overrideHeight == 0) return
    val context = LocalContext.current
    // Keyed on the source and both overrides, so changing any of them builds a new request, while
    // changes to the other parameters keep the old one.
    val request by remember(data, overrideWidth, overrideHeight) {
        mutableStateOf(
            ImageSource.RawRequest(
                ImageRequest.Builder(context)
                    .data(data)
                    .apply {
                        // The decode size is set only when both overrides are given; with just
                        // one, the request keeps the builder's default size, though the layout
                        // still fixes that one dimension.
                        if (overrideWidth != null && overrideHeight != null) {
                            size(Size(overrideWidth, overrideHeight))
                        }
                    }
                    .build()
            )
        )
    }

    // Starts from an empty Modifier so the override sizes, converted from px to dp, come first in
    // the chain.
    var m: Modifier = Modifier
    if (overrideWidth != null) {
        m = m.width(px2DpInt(overrideWidth))
    }
    if (overrideHeight != null) {
        m = m.height(px2DpInt(overrideHeight))
    }
    // The caller's modifier goes after the override sizes, so in Compose those sizes take
    // precedence over any size the caller sets.
    m = m.then(modifier)
    // The loading indicator is placed with the caller's alignment, over a dark gray background
    // with no foreground painter.
    AppAsyncImage(
        request,
        m,
        imageLoader,
        backgroundColor = Color.DarkGray,
        foregroundPainter = null,
        onLoading = onLoading,
        onSuccess = onSuccess,
        onError = onError,
        contentScale = contentScale,
        loadingAlignment = alignment
    )
}
