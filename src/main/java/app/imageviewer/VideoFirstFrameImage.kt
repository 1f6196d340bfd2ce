/*
 * Shows the first frame of a video as a still image. It builds a Coil request with a frame time of
 * zero and passes it to AppAsyncImage along with the video image loader.
 */
package app.imageviewer

import androidx.compose.ui.platform.LocalContext
import app.image.AppAsyncImage
import app.image.ImageLoaderProvider
import app.image.ImageSource
import app.imageloader.ImageLoader
import app.route.ImageViewerLauncher.ImageData
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.layout.ContentScale
import preview.isInComposePreviewMode
import androidx.compose.ui.Modifier
import coil.request.ImageRequest
import coil.request.videoFrameMillis

@Composable
fun VideoFirstFrameImage(
    imageData: ImageData,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit
) {
    val context = LocalContext.current

    // 以视频地址或本地文件构建取首帧的图片请求
    val imageRequestState =
        remember(imageData.url, imageData.file) {
            mutableStateOf(
                ImageSource.RawRequest(
                    ImageRequest.Builder(context)
                        .data(imageData.url ?: imageData.file)
                        .videoFrameMillis(0L) // 只取第一帧
                        .build()
                )
            )
        }


    val loader =
        if (isInComposePreviewMode) {
            null
        } else {
            ImageLoaderProvider(
                imageLoader = ImageLoader.videoLoader
            )
        }

    // 使用 AppAsyncImage 显示图片
    AppAsyncImage(
        source = imageRequestState.value,
        modifier = modifier,
        contentScale = contentScale,
        imageLoader = loader,
    )
}
