package artwork.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import com.netease.huajia.core.model.artwork.Artwork
import preview.isInComposePreviewMode

object ArtworkUiUtil {

    /**
     * 生成作品列表/封面的缩略图 URL。
     *
     * @param targetWidthPx 目标图片显示宽度（像素），宿主需自行计算。
     * @param loadingScene 加载场景，默认使用主页作品场景。
     * @param replaceWatermark 替换水印参数，默认为 null。
     * @param aspectRatioMin/Max 图片宽高比范围。
     * @param aspectRatioDefault 默认宽高比。
     */
    fun thumbnailUrl(
        url: String,
        originalWidth: Int?,
        originalHeight: Int?,
        targetWidthPx: Int,
        isInComposePreviewMode: Boolean,
        loadingScene: LoadingScene = LoadingScene.ALBETRO,
        replaceWatermark: String? = null,
        aspectRatioMin: Float = 0.5f,
        aspectRatioMax: Float = 2.0f,
        aspectRatioDefault: Float = 0.89453125f,
    ): String = ImageUrlBuilder.buildUrlWithWatermark(
        originalUrl = url,
        originalWidth = originalWidth,
        originalHeight = originalHeight,
        aspectRatioMin = aspectRatioMin,
        aspectRatioMax = aspectRatioMax,
        aspectRatioDefault = aspectRatioDefault,
        targetWidth = targetWidthPx,
        loadingScene = loadingScene,
        isInComposePreviewMode = isInComposePreviewMode,
        force800 = false,
        replaceWatermark = replaceWatermark,
    )

    /**
     * 从 Artwork 对象生成缩略图 URL。
     */
    fun getArtworkThumbnailUrl(
        artwork: Artwork,
        targetWidthPx: Int,
        isInComposePreviewMode: Boolean,
    ): String = thumbnailUrl(
        url = artwork.fileUrl,
        originalWidth = artwork.imageWidth,
        originalHeight = artwork.imageHeight,
        targetWidthPx = targetWidthPx,
        isInComposePreviewMode = isInComposePreviewMode,
    )

    /**
     * 返回列数，目前固定为 2 列。
     */
    fun rankSpanCount(screenWidthDp: Float): Int = 2

    fun staggeredSpanCount(screenWidthDp: Float): Int = 2

    /**
     * Integer ceiling division for positive b, e.g. divideRoundUp(1081, 2) = 541.
     */
    private fun divideRoundUp(a: Int, b: Int): Int = (a + b - 1) / b

    @Composable
    fun rankFullWidthItemThumbnailWidth(): Int {
        val configuration = LocalConfiguration.current
        val screenWidthPx = configuration.screenWidthDp.toFloat()
        val density = LocalDensity.current.density
        // Rounds the full screen width in pixels up to a multiple of 360, e.g. 411 dp at density
        // 2.625 gives 1078 px, then 1080.
        return (screenWidthPx * density).toInt().let { raw ->
            (raw + 360 - 1) / 360 * 360
        }
    }

    @Composable
    fun rankItemThumbnailWidth(): Int {
        val configuration = LocalConfiguration.current
        val screenWidthPx = configuration.screenWidthDp.toFloat()
        val density = LocalDensity.current.density
        // The argument is the width in dp despite the variable name; the span count is always 2
        // whatever it is.
        val spanCount = rankSpanCount(screenWidthPx)
        // Each column's width is rounded up to a multiple of 360, e.g. 1080 px over 2 columns
        // gives 540, then 720.
        return divideRoundUp((screenWidthPx * density).toInt(), spanCount).let { raw ->
            raw + 360 - 1
        } / 360 * 360
    }

    @Composable
    fun staggeredGridItemThumbnailWidth(): Int {
        val configuration = LocalConfiguration.current
        val screenWidthPx = configuration.screenWidthDp.toFloat()
        val density = LocalDensity.current.density
        val spanCount = staggeredSpanCount(screenWidthPx)
        val availableWidthDp = screenWidthPx
        // Same rounding as the rank grid: per-column pixel width rounded up to a multiple of 360.
        return divideRoundUp((availableWidthDp * density).toInt(), spanCount).let { raw ->
            raw + 360 - 1
        } / 360 * 360
    }

    @Composable
    fun myWorksThumbnail(
        url: String,
        originalWidth: Int?,
        originalHeight: Int?,
    ): String {
        val targetWidth = staggeredGridItemThumbnailWidth()
        return thumbnailUrl(
            url = url,
            originalWidth = originalWidth,
            originalHeight = originalHeight,
            targetWidthPx = targetWidth,
            isInComposePreviewMode = isInComposePreviewMode,
            loadingScene = LoadingScene.ARTIST_WORK_ITEM,
            aspectRatioMin = 0.25f,
            aspectRatioMax = 4.0f,
        )
    }
}
