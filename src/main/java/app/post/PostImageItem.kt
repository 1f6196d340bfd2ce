/*
 * Draws one post image as a clickable, bordered thumbnail, with an optional play icon overlaid at
 * the bottom-right corner. It also provides a helper that turns an image's aspect ratio into a
 * display height. The composable builds a sized request URL from the raw URL, the pixel width and
 * height and the loading scene. It then passes both the sized and the raw URL, together with the
 * packed Dp size, to Thumbnail.
 */
package app.post

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import app.image.Thumbnail
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import com.netease.huajia.R as AppBuildR
import app.interaction.rememberThrottledClick
import androidx.compose.foundation.layout.padding
import app.theme.AppTheme

@Composable
fun PostImageItem(
    imageUrl: String,
    showPlayIcon: Boolean,
    packedSize: DpSize,
    width: Int,
    height: Int,
    cornerRadius: Dp = 4.dp,
    loadingScene: LoadingScene,
    onClicked: () -> Unit
) {
    Box {
        // The pixel width and height are used only to build the request URL; the on-screen size
        // comes from packedSize below.
        val trueImageUrl = ImageUrlBuilder.buildUrl(
            url = imageUrl,
            width = width,
            height = height,
            scene = loadingScene,
        )
        Thumbnail(
            url = trueImageUrl,
            originalUrl = imageUrl,
            width = packedSize.width,
            defaultHeight = packedSize.height,
            modifier = Modifier
                .clickable(onClick = rememberThrottledClick {
                    onClicked()
                })
                .border(0.5.dp, AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder), RoundedCornerShape(cornerRadius)),
            cornerRadius = cornerRadius
        )
        // The icon is declared after Thumbnail, so the Box draws it on top of the image; it has no
        // content description.
        if (showPlayIcon) {
            Icon(
                painter = painterResource(AppBuildR.drawable.ic_play),
                contentDescription = null,
                modifier = Modifier.padding(2.dp).align(Alignment.BottomEnd),
                tint = Color.Gray
            )
        }
    }
}

/**
 * 根据原始宽高比（限制在给定范围内），在目标宽度下计算出等比高度
 */
fun calculateScaledHeight(
    originWidth: Int,
    originHeight: Int,
    targetWidth: Int,
    minAspectRatio: Float,
    maxAspectRatio: Float
): Int {
    // The width-to-height ratio is clamped, e.g. a 400x100 image gives 4.0, which drops to 2.0
    // when maxAspectRatio is 2.0; an originHeight of 0 with a positive width gives an infinite
    // ratio that clamps to the maximum.
    val ratio = (originWidth.toFloat() / originHeight).coerceIn(minAspectRatio, maxAspectRatio)
    // The Int is divided by the Float ratio and the result is truncated, e.g. a targetWidth of 300
    // at ratio 2.0 gives 150, and at 0.7 gives 428.
    return (targetWidth / ratio).toInt()
}
