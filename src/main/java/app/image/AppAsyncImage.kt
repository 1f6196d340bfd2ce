/*
 * Renders a Coil AsyncImage whose ImageLoader comes from ImageLoaderSelector. The selector's
 * inputs are an optional app provider, the context's Coil loader, a hardware-bitmap flag, an
 * animation flag and Compose preview mode. The selected loader is held in remember so
 * recomposition reuses it. The model from ImageSource is passed through unchanged or turned into
 * an ImageRequest that carries the crossfade flag. The deprecated variant takes a raw model and a
 * Coil ImageLoader directly, never adds crossfade, and reads allowHardware only from the context
 * loader's defaults.
 */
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
import coil.request.ImageRequest
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.imageLoader

/**
 * Evaluated once at file initialisation from hardware bitmap support; AppAsyncImage uses it when
 * animationAllowed is null, and the deprecated variant combines it with the negated
 * disableAnimation flag.
 */
val preview: Boolean = HardwareBitmapSupport.isHardwareBitmapSupported()

/**
 * [ImageLoaderProvider]를 감지하는 [coil.compose.AsyncImage]
 *
 * Work with [ImageSource]
 */
@Composable
fun AppAsyncImage(
    source: ImageSource,
    modifier: Modifier = Modifier,
    imageLoader: ImageLoaderProvider? = null,
    loadOptions: ImageLoadOptions? = null,
    backgroundColor: Color = AppImageDefault.defaultBackground,
    foregroundPainter: Painter? = AppImageDefault.placeholderPainter,
    errorPainter: Painter? = AppImageDefault.errorPainter,
    crossfade: Boolean? = null,
    animationAllowed: Boolean? = null,
    onLoading: ((AsyncImagePainter.State.Loading) -> Unit)? = null,
    onSuccess: ((AsyncImagePainter.State.Success) -> Unit)? = null,
    onError: ((AsyncImagePainter.State.Error) -> Unit)? = null,
    contentScale: ContentScale = ContentScale.Crop,
    loadingAlignment: Alignment = Alignment.Center
) {
    // Needed only to build a fresh ImageRequest when crossfade is set on a model that is not
    // already a request.
    val context = LocalContext.current
    // Null when no ImageLoaderProvider is passed; the selector then gets androidLoader, the Coil loader
    // from the current context, to choose with.
    val appLoader = imageLoader?.imageLoader
    val androidLoader = LocalContext.current.imageLoader
    val previewMode = isInComposePreviewMode
    // An explicit loadOptions.allowHardware wins; with null options or a null field the value
    // comes from androidLoader.defaults.allowHardware.
    val allowHardware = loadOptions?.allowHardware ?: androidLoader.defaults.allowHardware
    // remember is keyed only on appLoader, animationAllowed and allowHardware, so a change in
    // androidLoader or previewMode alone keeps the loader picked earlier.
    val coilImageLoader = remember(appLoader, animationAllowed, allowHardware) {
        ImageLoaderSelector.selectLoader(
            specifiedImageLoader = appLoader,
            defaultGlobalImageLoader = androidLoader,
            allowHardware = allowHardware,
            animationAllowed = animationAllowed ?: preview,
            previewMode = previewMode
        )
    }
    // source.value is what Coil receives, so ImageSource decides which model types reach the
    // request; a crossfade, when given, goes on the request. The background colour shows behind
    // the placeholder and any transparent pixels.
    val model = source.value
    AsyncImage(
        model = when {
            crossfade == null -> model
            model is ImageRequest -> model.newBuilder().crossfade(crossfade).build()
            else -> ImageRequest.Builder(context).data(model).crossfade(crossfade).build()
        },
        contentDescription = null,
        imageLoader = coilImageLoader,
        modifier = modifier.background(backgroundColor),
        placeholder = foregroundPainter,
        error = errorPainter,
        onLoading = onLoading,
        onSuccess = onSuccess,
        onError = onError,
        alignment = loadingAlignment,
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
    color: Color = AppImageDefault.defaultBackground,
    placeholder: Painter? = AppImageDefault.placeholderPainter,
    error: Painter? = AppImageDefault.errorPainter,
    disableAnimation: Boolean? = null,
    onLoading: ((AsyncImagePainter.State.Loading) -> Unit)? = null,
    onSuccess: ((AsyncImagePainter.State.Success) -> Unit)? = null,
    onError: ((AsyncImagePainter.State.Error) -> Unit)? = null,
    contentScale: ContentScale = ContentScale.Crop,
    alignment: Alignment = Alignment.Center
) {
    val androidLoader = LocalContext.current.imageLoader
    val previewMode = isInComposePreviewMode
    // Unlike AppAsyncImage, the key includes androidLoader but not previewMode. A null
    // disableAnimation counts as false, so animationAllowed equals preview; true always gives
    // false.
    val coilImageLoader = remember(imageLoader, androidLoader, disableAnimation) {
        ImageLoaderSelector.selectLoader(
            specifiedImageLoader = imageLoader,
            defaultGlobalImageLoader = androidLoader,
            allowHardware = androidLoader.defaults.allowHardware,
            animationAllowed = !(disableAnimation ?: false) && preview,
            previewMode = previewMode
        )
    }

    // The model goes to Coil as given, with no crossfade wrapping.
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
