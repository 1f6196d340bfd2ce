/*
 * Compose image loader that draws a URL through AppAsyncImage while tracking where the image sits
 * on screen. A layout callback records the drawn pixel size and reports the image's center in root
 * coordinates. A success callback raises a per-composition flag. A LaunchedEffect keyed on the
 * URL, that flag and the drawn size then asks ImageCropCalculator for a crop result from the
 * original pixel size, drawn size, content scale and alignment. Both the center point and the crop
 * result are kept in Compose state, so composables reading them recompose, and each is also pushed
 * to an optional callback.
 */
package app.image

import android.graphics.PointF
import android.util.SizeF
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import coil.compose.AsyncImagePainter
import coil.request.ImageRequest
import app.transition.Transition

/**
 * 渐进式图片加载器（带：裁剪框 + 图层中心点回调）。
 *
 * 额外职责：
 * 1) 当图片“加载成功”：根据 url + 原始像素尺寸 + contentScale + 图层当前尺寸，计算裁剪框
 * 2) 回调裁剪参数给外部
 * 3) 同时向外暴露“图层中心点（相对根布局，像素）”
 */
class ProgressiveImageLoader(
    private val contentScale: ContentScale = ContentScale.Fit,
    private val alignment: Alignment = Alignment.Center,
    private val placeholder: @Composable (isSystemImage: Boolean, isAnimated: Boolean) -> Painter = { _, _ ->
        AppImageDefault.getPlaceholderPainter()
    },
    /** 原始图片像素尺寸（可为空） */
    private val originalImageWidthPx: Int? = null,
    private val originalImageHeightPx: Int? = null,

    /** 外部回调：图层中心点（相对根布局，单位像素） */
    private val onImageLayoutCenterPosChanged: ((centerPos: PointF) -> Unit)? = null,
    /** 外部回调：裁剪框计算结果 */
    private val onImageCropRectChanged: ((ImageCropCalculator.ImageCropRectResult?) -> Unit)? = null,
) : ImageLoader() {

    // Snapshot state backing centerPos, so composition reads of it are tracked; stays null until
    // the first layout pass.
    private val centerPosState = mutableStateOf<PointF?>(null)
    var centerPos: PointF?
        get() = centerPosState.value
        set(value) {
            centerPosState.value = value
        }

    // Snapshot state backing cropRect; null until a crop has been computed after a successful
    // load, or when the calculator itself yields null.
    private val cropRectState = mutableStateOf<ImageCropCalculator.ImageCropRectResult?>(null)
    var cropRect: ImageCropCalculator.ImageCropRectResult?
        get() = cropRectState.value
        set(value) {
            cropRectState.value = value
        }

    @Composable
    override fun showImage(
        url: String,
        isSystemImage: Boolean,
        isAnimated: Boolean,
        loading: ((AsyncImagePainter.State.Loading) -> Unit)?,
        success: ((AsyncImagePainter.State.Success) -> Unit)?,
        error: ((AsyncImagePainter.State.Error) -> Unit)?,
    ) {
        // 是否加载成功（成功回调后变 true）
        val showImageComplete = remember { mutableStateOf(false) }

        // 记录图层当前实际显示尺寸（像素），在布局完成后赋值
        val drawnSizePx = remember { mutableStateOf<IntSize?>(null) }

        // 用于 AppAsyncImage 的 Modifier
        val imageLayoutModifier: Modifier = Modifier.fillMaxWidth()
            .onGloballyPositioned { coords ->
                val s = coords.size
                // Writing only on change matters because drawnSizePx is a key of the
                // LaunchedEffect below: a new size restarts it and recomputes the crop, while an
                // unchanged size leaves it alone.
                if (drawnSizePx.value != s) {
                    drawnSizePx.value = s
                }

                val pos = coords.positionInRoot() // Image 左上角在根布局中的位置
                // Center is the top-left in root plus half the size, e.g. top-left (0, 100) with
                // size 1080×600 gives (540, 400).
                val centerPx = PointF(
                    pos.x + s.width / 2f,
                    pos.y + s.height / 2f
                )

                // 回调图层中心点
                if (centerPos != centerPx) {
                    // Compared with the last stored value so the callback fires only when the
                    // center actually moves, not on every layout pass.
                    centerPos = centerPx
                    onImageLayoutCenterPosChanged?.invoke(centerPx)
                }
            }

        val context = LocalContext.current

        // 非系统图片时优先使用 AudioLoader 构建的请求，否则使用不带过渡动画的默认请求
        val rawReqExt = if (!isSystemImage) AudioLoader.buildRequest(context, url) else null
        // AudioLoader.buildRequest is tried only for non-system images; when it returns null, or
        // for system images, a plain Coil request with transitions disabled is wrapped instead.
        val overrideRequest: ImageSource.RawRequest = rawReqExt ?: ImageSource.RawRequest(
            ImageRequest.Builder(context).data(url).transitionFactory(Transition.Factory.NONE).build()
        )

        // 仅系统图片且加载器开启预览时进入预览态
        val finalImagePreview = isSystemImage && isPreviewEnabled()

        // The placeholder lambda is a composable, so it is invoked here during composition with
        // the current system and animated flags.
        AppAsyncImage(
            model = overrideRequest,
            modifier = imageLayoutModifier,
            contentScale = contentScale,
            alignment = alignment,
            placeholder = placeholder(isSystemImage, isAnimated),
            isPreview = finalImagePreview,
            onLoading = loading,
            onSuccess = {
                showImageComplete.value = true
                success?.invoke(it)
            },
            onError = error,
        )

        // 加载成功后计算裁剪框
        LaunchedEffect(url, showImageComplete.value, drawnSizePx.value) {
            // Runs on every key change but does nothing until the success callback has set the
            // flag.
            if (!showImageComplete.value) return@LaunchedEffect

            // Null when no layout pass has happened yet; the calculator then receives a null drawn
            // size.
            val drawnSize = drawnSizePx.value?.let { SizeF(it.width.toFloat(), it.height.toFloat()) }

            cropRect = ImageCropCalculator.computeCropResult(
                imageUrl = url,
                imageSourceWidthPx = originalImageWidthPx,
                imageSourceHeightPx = originalImageHeightPx,
                drawnSizePx = drawnSize,
                contentScale = contentScale,
                alignment = alignment
            )
            // Receives the value just stored in cropRect, which may be null.
            onImageCropRectChanged?.invoke(cropRect)
        }
    }
}
