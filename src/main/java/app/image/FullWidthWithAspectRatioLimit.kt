/*
 * Shows an image that spans the screen width minus spacePadding, with a height that follows the
 * original image's width-to-height ratio. That ratio is clamped to aspectRatioMin..aspectRatioMax,
 * so very tall or very wide images are cropped instead of drawn at extreme sizes. The screen width
 * is converted to pixels, divided by the clamped ratio to get a pixel height, and converted back
 * to dp. That fixed size, a rounded clip and an optional click handler are then passed to
 * AppAsyncImage with ContentScale.Crop.
 */
package app.image

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** 全屏为尺寸的图片，注意图片加载很小的图片会被拉伸展示。 */
// 图片容器强制占据可用最大宽度，高度由图片实际宽高比决定；极端比例允许裁剪。
@Composable
fun FullScreenWidthImage(
    source: ImageSource,
    /** 原始图片真实宽度，用于比例布局 */
    originalWidth: Int,
    /** 原始图片真实高度，用于比例布局 */
    originalHeight: Int,
    modifier: Modifier = Modifier,
    //应用到图片上的修饰符
    imageRequestModifier: Modifier = Modifier,
    backgroundColor: Color = AppImageDefault.defaultBackground,
    /** 水平 padding 的和 */
    spacePadding: Dp = 0.dp,
    /**
     * 最小的宽高比，超过这个值将会进行裁剪展示。
     *
     * 0.5 即 1:2
     */
    aspectRatioMin: Float = 0.5f,
    aspectRatioMax: Float = (1f / aspectRatioMin),
    /** 图片圆角半径 */
    cornerRadius: Dp = 4.dp,
    animationAllowed: Boolean = false,
    /** 图片被点击的时候 */
    onClick: (() -> Unit)? = null
) {
    // 目的是根据图片本身的宽高来决定展示的时候的高，宽始终为屏幕宽度，不然无法使用 ContentScale.Crop。
    val density = LocalDensity.current
    // The width comes from the device screen, not from the parent's constraints, so spacePadding
    // has to cover all the horizontal padding around the image.
    val screenWidthDp = LocalConfiguration.current.screenWidthDp.dp
    // 强制图片占据的宽
    val forceImageWidthPx = remember(screenWidthDp) {
        with(density) {
            // 高度不需要使用到 density
            (screenWidthDp - spacePadding).toPx()
        }
    }
    // 强制图片展示的高度
    val forceImageHeightPx = remember(screenWidthDp, originalWidth, originalHeight, aspectRatioMin, aspectRatioMax) {
        // A zero width gives a zero height without dividing. Example: a 360dp screen with 32dp
        // padding at density 2 gives 656px; a 1000x3000 image has ratio 0.33, which is clamped to
        // 0.5, so the height is 1312px, or 656dp.
        if (forceImageWidthPx == 0f) {
            0
        } else {
            (forceImageWidthPx / (originalWidth.toFloat() / originalHeight).coerceIn(aspectRatioMin, aspectRatioMax)).toInt()
        }
    }
    val forceImageHeightDp = with(density) { forceImageHeightPx.toDp() }

    val buildModifier = Modifier
        .fillMaxWidth()
        .height(forceImageHeightDp)
        .clip(RoundedCornerShape(cornerRadius))
    val finalClickableModifier = if (onClick != null) {
        buildModifier.clickable(
            onClick = onClick
        )
    } else {
        buildModifier
    }

    AppAsyncImage(
        source = source,
        modifier = modifier
            .then(finalClickableModifier)
            .then(imageRequestModifier),
        backgroundColor = backgroundColor,
        animationAllowed = animationAllowed,
        contentScale = ContentScale.Crop,
    )
}
