/*
 * Renders a media thumbnail at a given width, with its height derived from the media's own
 * dimensions and held between the minimum and maximum width-to-height ratios. The Dp width is
 * converted to pixels and handed to AspectRatioCalculator with the source dimensions. The pixel
 * height it returns is converted back to Dp to size the card. Local media is drawn from its file
 * path; otherwise an image URL is built for a 1440-pixel-wide request whose height comes from the
 * same calculation. A GIF badge can be overlaid in the bottom-end corner.
 */
package media.cover

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.config.ext.resolveQuality
import app.image.AspectRatioCalculator
import app.image.bigGridCard
import app.image.bigGridCardForLocalFile
import app.image.preview
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.interaction.onDebouncedClick
import app.media2.MediaSelection
import app.media3.FileType
import app.repository2.ConfigRepository
import app.res2.DrawableRes
import compose.px2DpInt
import kotlin.math.roundToInt

/**
 * 带宽高比限制的缩略图显示组件
 * 根据原始图片宽高比动态计算合适的显示宽高，并设置最小、最大宽高比约束
 *
 * 主要特性：
 * 1. 动态宽高比：根据原始媒体尺寸自动计算显示宽高比
 * 2. 宽高比限制：通过 minAspectRatio 和 maxAspectRatio 限制显示宽高比范围
 * 3. 防止极端比例：避免过长或过扁的显示效果
 * 4. 动态高度计算：根据限制后的宽高比重新计算实际显示高度
 *
 * 计算逻辑：
 * - 首先根据原始媒体尺寸计算默认宽高比
 * - 然后将该比例限制在 min/max 范围内
 * - 最后根据限制后的比例重新计算实际显示高度
 *
 * @param image 媒体数据
 * @param width 显示宽度（Dp）
 * @param scene 场景
 * @param modifier 修饰符，默认为 Modifier
 * @param quality 图片质量，默认根据配置确定
 * @param minAspectRatio 最小宽高比，默认为 0.5f（宽高比 1:2，防止过高）
 * @param maxAspectRatio 最大宽高比，默认为 2.0f（宽高比 2:1，防止过扁）
 * @param defaultAspectRatio 默认宽高比
 * @param cornerRadius 圆角半径
 * @param isPreview 预览模式
 * @param isGif 是否为 GIF
 * @param onClick 点击事件
 */
@Composable
fun ThumbnailWithAspectRatioLimit(
    image: MediaSelection,
    width: Dp,
    scene: LoadingScene?,
    modifier: Modifier = Modifier,
    quality: Int = resolveQuality(ConfigRepository.androidConfig?.imageLoader),
    minAspectRatio: Float = 0.5f,
    maxAspectRatio: Float = 2.0f,
    defaultAspectRatio: Float = 1.3943089f,
    cornerRadius: Dp = 4.dp,
    isPreview: Boolean = preview,
    isGif: Boolean = image.fileType == FileType.GIF,
    onClick: (() -> Unit)?
) {
    // The source dimensions feed both the on-screen height and the requested image height, so the
    // displayed size and the fetched image share one clamped ratio.
    val originalHeight = image.height
    val originalWidth = image.width
    // Pixels per dp, used to convert the width. For example, 336.dp at density 3.0 gives widthPx
    // 1008.
    val density = LocalDensity.current.density

    // 将 Dp 转换为像素
    val widthPx = (width.value * density).roundToInt()

    // 根据宽度和约束计算期望高度
    val expectedHeightPx = AspectRatioCalculator.calculateExpectedHeight(
        height = originalHeight,
        width = originalWidth,
        targetWidth = widthPx,
        defaultAspectRatio = defaultAspectRatio,
        minAspectRatio = minAspectRatio,
        maxAspectRatio = maxAspectRatio
    )

    // 转换为 Dp
    val heightDp = px2DpInt(expectedHeightPx)

    // 圆角裁剪，有点击回调时添加防抖点击
    val finalModifier = modifier.clip(RoundedCornerShape(cornerRadius)).let {
        // With a null onClick no clickable modifier is added, so the thumbnail gets no click
        // handling or click semantics.
        if (onClick != null) {
            // The callback is wrapped by onDebouncedClick instead of being passed to clickable
            // directly.
            it.clickable(onClick = onDebouncedClick { onClick() })
        } else {
            // The clip above still applies when there is no click handler.
            it
        }
    }

    // Box stacks its children, so the badge drawn later sits over the card.
    Box(modifier = finalModifier) {
        // 如果有本地媒体，直接使用本地文件
        if (image.localMedia != null) {
            // localMedia is checked first and wins even when image.media is also set. filePath is
            // read through a safe call.
            bigGridCardForLocalFile(
                localImageFile = image.localMedia?.filePath,
                modifier = Modifier.size(width, heightDp),
                cornerRadius = cornerRadius,
            )
        } else {
            // 使用网络图片
            bigGridCard(
                coverImage = null,
                modifier = Modifier.size(width, heightDp),
                isPreview = isPreview,
                cornerRadius = cornerRadius,
                url = image.media?.let {
                    // The request size is fixed at 1440 wide, independent of the display width.
                    // The height is recomputed for that width with the same ratio limits. If
                    // image.media is null, url is null.
                    ImageUrlBuilder.buildUrlWithQuality(
                        source = it.url,
                        targetWidth = 1440,
                        targetHeight = AspectRatioCalculator.calculateExpectedHeight(
                            height = originalHeight,
                            width = originalWidth,
                            targetWidth = 1440,
                            defaultAspectRatio = defaultAspectRatio,
                            minAspectRatio = minAspectRatio,
                            maxAspectRatio = maxAspectRatio
                        ),
                        loadingScene = scene,
                        quality = quality
                    )
                },
            )
        }

        // GIF 图标显示
        if (isGif) {
            // The badge is drawn last, above the card, and is inset 4.dp from the end and bottom
            // edges.
            Image(
                painter = painterResource(DrawableRes.gifBadge),
                contentDescription = "",
                modifier = Modifier.align(Alignment.BottomEnd).padding(
                    start = 0.dp,
                    top = 0.dp,
                    end = 4.dp,
                    bottom = 4.dp
                ),
            )
        }
    }
}
