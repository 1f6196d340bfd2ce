package media.cover

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import app.image.preview
import app.image2.LoadingScene
import app.config.ext.resolveQuality
import app.media2.MediaSelection
import app.media3.FileType
import app.repository2.ConfigRepository

/**
 * 全屏宽度的媒体显示组件
 * 宽度为屏幕宽度减去左右内边距，高度根据原始媒体的宽高比自动计算，设置最小、最大宽高比约束
 *
 * @param image 媒体数据
 * @param scene 场景
 * @param modifier 修饰符
 * @param quality 图片质量，默认根据配置确定
 * @param padding 内边距，默认水平 12.dp、垂直 8.dp
 * @param minAspectRatio 最小宽高比，默认为 0.5f (防止过高)
 * @param maxAspectRatio 最大宽高比，默认为 2.0f (防止过扁)
 * @param defaultAspectRatio 默认宽高比
 * @param cornerRadius 圆角半径
 * @param isPreview 预览模式
 * @param isGif 是否为 GIF
 * @param onClick 点击事件
 */
@Composable
fun ThumbnailFullScreenWidthWithAspectRatioLimit(
    image: MediaSelection,
    scene: LoadingScene?,
    modifier: Modifier = Modifier,
    quality: Int = resolveQuality(ConfigRepository.androidConfig?.imageLoader),
    padding: PaddingValues = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
    minAspectRatio: Float = 0.5f,
    maxAspectRatio: Float = 2.0f,
    defaultAspectRatio: Float = 1.3943089f,
    cornerRadius: Dp = 4.dp,
    isPreview: Boolean = preview,
    isGif: Boolean = image.fileType == FileType.GIF,
    onClick: (() -> Unit)?
) {
    // 获取屏幕宽度
    val configuration = LocalConfiguration.current
    // screenWidthDp is the whole screen width in dp, not the width of the parent, so this size is
    // only right when the thumbnail spans the full screen.
    val screenWidth = configuration.screenWidthDp.dp

    // 计算可用宽度（屏幕宽度减去左右内边距）
    val availableWidth = screenWidth -
            padding.calculateStartPadding(LayoutDirection.Ltr) -
            padding.calculateEndPadding(LayoutDirection.Ltr)

    // The padding is applied here as a modifier, while the width passed below already has the
    // horizontal padding subtracted. Together they fill exactly the screen width; if either side
    // changes, the image overflows or leaves a gap.
    val finalModifier = modifier.padding(padding)

    // The vertical padding only adds space around the thumbnail and does not enter the height
    // calculation. For example, on a 360dp screen the image is 336dp wide.
    ThumbnailWithAspectRatioLimit(
        image = image,
        width = availableWidth,
        scene = scene,
        modifier = finalModifier,
        quality = quality,
        minAspectRatio = minAspectRatio,
        maxAspectRatio = maxAspectRatio,
        defaultAspectRatio = defaultAspectRatio,
        cornerRadius = cornerRadius,
        isPreview = isPreview,
        isGif = isGif,
        onClick = onClick
    )
}
