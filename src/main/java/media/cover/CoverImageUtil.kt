/*
 * Computes cover aspect ratios and resized cover image URLs from a media item's stored size and
 * the image-loader settings in ConfigRepository. getCoverImageUrl reads width, height and url from
 * a Media and hands them to buildCoverUrl, which picks a quality and a target size and passes them
 * to ImageUrlBuilder. getCoverAspectRatio stands apart but uses the same fallback ratio when the
 * size is unknown.
 */
package media.cover

import app.config.ext.getAdaptiveQuality
import app.config.ext.getDefaultQuality
import app.config.ext.getMinWidth
import app.config.ext.isAdaptiveEnabled
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.repository2.ConfigRepository
import com.netease.huajia.media_manager.model.Media
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.roundToInt

object CoverImageUtil {

    fun getCoverAspectRatio(
        imageWidth: Int?,
        imageHeight: Int?
    ): Float {
        // 防御性计算：避免除零、处理空值或无效高度
        return if (imageHeight == null || imageHeight == 0 || imageWidth == null) {
            // Missing width, missing height or a zero height falls back to this fixed ratio.
            0.89893615f
        } else {
            // 计算图片原始宽高比并限制在指定范围内
            val rawAspectRatio = imageWidth.toFloat() / imageHeight.toFloat()
            // Clamped to 0.5..1.8, so a 4000x1000 image (ratio 4.0) reports 1.8 and a 100x1000 one
            // reports 0.5.
            rawAspectRatio.coerceIn(0.5f, 1.8f)
        }
    }

    /** 获取优化后的封面图片URL
     */
    fun getCoverImageUrl(coverImage: Media, loadingScene: LoadingScene): String {
        val width = coverImage.imageWidth
        val height = coverImage.imageHeight
        // Throws NullPointerException when the media has no url, so callers must pass media that
        // has one.
        val url = coverImage.url!!
        return buildCoverUrl(width, height, url, loadingScene)
    }




    fun buildCoverUrl(
        originalWidth: Int?,
        originalHeight: Int?,
        coverImageUrl: String,
        loadingScene: LoadingScene,
    ): String {
        // androidConfig or imageLoader may be null; the getters below are called on the nullable
        // config, so they decide the values used in that case.
        val imageLoaderConfig = ConfigRepository.androidConfig?.imageLoader
        val imageMinWidth = imageLoaderConfig.getMinWidth()
        // STEP 1: 决策是否需要调整尺寸，读取全局配置
         val shouldResize = originalWidth != null &&
             originalWidth >= imageMinWidth &&
                 imageLoaderConfig.isAdaptiveEnabled()
        // Resizing starts from the configured minimum width; when it is off, width 720 and the
        // default quality are used instead.
        var targetWidth = imageMinWidth
        val quality: Int
        if (shouldResize) {
            quality = imageLoaderConfig.getAdaptiveQuality()
        } else {
            quality = imageLoaderConfig.getDefaultQuality()
            // 不需要调尺寸
            targetWidth = 720
        }
        val targetHeight: Int
        // STEP 2: 计算目标尺寸
        if (originalWidth == null || originalHeight == null || originalWidth == 0 || originalHeight == 0) {
            // 尺寸信息缺失，使用默认宽高比估算高度
            targetHeight = (targetWidth / 0.89893615f).roundToInt()
        } else {
            // Example: 3000x1000 gives 3.0 and takes the wide branch; 500x2000 gives 0.25 and
            // takes the tall branch.
            val actualAspectRatio = originalWidth.toFloat() / originalHeight.toFloat()
            when {
                // 超宽图片（宽高比 > 2:1）
                actualAspectRatio > 2.0f -> {
                    // 1. 限制高度为目标宽度的一半，且不超过原始高度
                    targetHeight = min(
                        ceil(targetWidth / 2.0f).toInt(),
                        originalHeight
                    )
                    // 2. 根据调整后的高度重新计算宽度
                    val adjustedWidth =
                        floor(targetHeight * 2.0f).toInt()
                    // With a target width of 720 and an original height of 300, height becomes
                    // min(360, 300) = 300 and width 600, keeping exactly 2:1.
                    targetWidth = adjustedWidth
                }
                // 超高图片（宽高比 < 1:2）
                actualAspectRatio < 0.5f -> {
                    // 1. 确保不超过原始宽度（避免图片被拉伸）
                    val adjustedWidth = min(targetWidth, originalWidth)
                    // 2. 固定高度为目标宽度的2倍（1:2比例）
                    val original = adjustedWidth / 0.5f
                    // With a target width of 720 and an original width of 500, width becomes 500
                    // and height 1000, so the request is capped at 1:2 rather than the real ratio.
                    targetHeight = floor(original).toInt()
                    targetWidth = adjustedWidth
                }
                // 常规图片（1:2 <= 宽高比 <= 2:1）
                else -> {
                    // 1. 确保不超过原始宽度（避免图片被拉伸）
                    val adjustedWidth = min(targetWidth, originalWidth)
                    // 2. 根据实际宽高比计算新高度（保持原始比例）
                    targetWidth = adjustedWidth
                    // Integer division truncates: a 1000x1500 image with width 720 gives 1500 *
                    // 720 / 1000 = 1080.
                    targetHeight = originalHeight * adjustedWidth / originalWidth
                }
            }
        }
        // STEP 3: 生成优化URL
        return ImageUrlBuilder.buildUrlWithQuality(
            url = coverImageUrl,
            width = targetWidth,
            height = targetHeight,
            scene = loadingScene,
            quality = quality
        )
    }

}
