package app.image

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import app.imageloader.HardwareBitmapSupport
import preview.isInComposePreviewMode
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.imageLoader

/**
 * Default for animated when the caller passes null; it holds whether hardware bitmaps are
 * supported and is read once, when the file's top-level values are initialised.
 */
val preview: Boolean = HardwareBitmapSupport.isHardwareBitmapSupported()

/**
 * [AppImageLoader]를 감지하는 [coil.compose.AsyncImage]
 *
 * Work with [ImageSource]
 */
@Composable
fun AppAsyncImage(
    model: ImageSource,
    modifier: Modifier = Modifier,
    imageLoader: AppImageLoader? = null,
    color: Color = AppImageDefault.DefaultBackground,
    placeholder: Painter? = AppImageDefault.PlaceholderPainter,
    error: Painter? = AppImageDefault.ErrorPainter,
    animated: Boolean? = null,
    disableAnimation: Boolean? = null,
    onLoading: ((AsyncImagePainter.State.Loading) -> Unit)? = null,
    onSuccess: ((AsyncImagePainter.State.Success) -> Unit)? = null,
    onError: ((AsyncImagePainter.State.Error) -> Unit)? = null,
    contentScale: ContentScale = ContentScale.Crop,
    alignment: Alignment = Alignment.Center
) {
    val context = LocalContext.current
    // Null when no AppImageLoader is passed; the selector then gets androidLoader, the Coil loader
    // from the current context, to choose with.
    val appLoader = imageLoader?.loader
    val androidLoader = LocalContext.current.imageLoader
    val previewMode = isInComposePreviewMode()
    // remember is keyed only on appLoader, animated and disableAnimation, so a change in
    // androidLoader or previewMode alone keeps the loader picked earlier.
    val coilImageLoader = remember(appLoader, animated, disableAnimation) {
        ImageLoaderSelector.selectLoader(
            appLoader = appLoader,
            androidLoader = androidLoader,
            animated = animated ?: preview,
            disableAnimation = disableAnimation ?: false,
            previewMode = previewMode
        )
    }
    // model.value is what Coil receives, so ImageSource decides which model types reach the
    // request. The background colour shows behind the placeholder and any transparent pixels.
    AsyncImage(
        model = model.value,
        contentDescription = null,
        imageLoader = coilImageLoader,
        modifier = modifier.background(color),
        placeholder = placeholder,
        error = error,
        onLoading = onLoading,
        onSuccess = onSuccess,
        onError = onError,
        alignment = alignment,
        contentScale = contentScale
    )
}

/**
 * [AppAsyncImage]의 deprecated 버전
 */
@Deprecated(message = "")
@Composable
fun AppAsyncImageDeprecated(
    model: Any?,
    modifier: Modifier = Modifier,
    imageLoader: ImageLoader? = null,
    color: Color = AppImageDefault.DefaultBackground,
    placeholder: Painter? = AppImageDefault.PlaceholderPainter,
    error: Painter? = AppImageDefault.ErrorPainter,
    disableAnimation: Boolean? = null,
    onLoading: ((AsyncImagePainter.State.Loading) -> Unit)? = null,
    onSuccess: ((AsyncImagePainter.State.Success) -> Unit)? = null,
    onError: ((AsyncImagePainter.State.Error) -> Unit)? = null,
    contentScale: ContentScale = ContentScale.Crop,
    alignment: Alignment = Alignment.Center
) {
    val androidLoader = LocalContext.current.imageLoader
    val previewMode = isInComposePreviewMode()
    // Unlike AppAsyncImage, this key includes androidLoader, so a different context loader
    // triggers a new selection.
    val coilImageLoader = remember(imageLoader, androidLoader, disableAnimation) {
        ImageLoaderSelector.selectLoader(
            appLoader = imageLoader,
            androidLoader = androidLoader,
            animated = preview,
            disableAnimation = disableAnimation ?: false,
            previewMode = previewMode
        )
    }

    // model goes to Coil unchanged, and contentDescription is always null, so accessibility
    // services skip the image.
    AsyncImage(
        model = model,
        contentDescription = null,
        imageLoader = coilImageLoader,
        modifier = modifier.background(color),
        placeholder = placeholder,
        error = error,
        onLoading = onLoading,
        onSuccess = onSuccess,
        onError = onError,
        alignment = alignment,
        contentScale = contentScale
    )
}
