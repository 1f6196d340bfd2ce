package image

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.AsyncImage
import coil.request.ImageRequest

/** What an image shows: a url or local path, or a request built by the caller. */
sealed interface ImageModel {
    data class Url(val url: String) : ImageModel
    data class Request(val request: ImageRequest) : ImageModel
}

/** An image loaded with Coil (written from PhotoPickerPage, its caller). */
@Composable
fun CommonImage(
    model: ImageModel,
    modifier: Modifier = Modifier,
    crossfade: Boolean = false,
    placeholder: Painter? = null,
    contentScale: ContentScale = ContentScale.Fit,
    alignment: Alignment = Alignment.Center,
) {
    val request = when (model) {
        is ImageModel.Url -> ImageRequest.Builder(LocalContext.current).data(model.url).crossfade(crossfade).build()
        is ImageModel.Request -> model.request
    }
    AsyncImage(request, null, modifier, placeholder = placeholder, alignment = alignment, contentScale = contentScale)
}
