/*
 * Draws one clickable tile: a rounded icon box above a text label, and tapping anywhere in the
 * column calls onClick. A non-blank iconUrl makes the box show a remote thumbnail loaded through
 * CoilThumbnailImage. Otherwise the box draws the given painter, tinted. The painter tint and the
 * label share one onSurface colour at secondary alpha.
 */
package chat.inputmore

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import image.CoilThumbnailImage
import imageurl.ImageScene
import app.image2.ImageUrlBuilder
import kotlin.math.roundToInt
import modifier.paddingAll
import app.theme.AppTheme

@Composable
fun InputMoreItem(
    iconUrl: String?,
    icon: Painter,
    title: String?,
    backgroundColor: Color = MaterialTheme.colors.surface,
    onClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .clickable { onClick.invoke() },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val contentColor = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alpha.secondary)
        val iconSize = 36.dp
        // Clipping comes before the background so the fill follows the 12 dp rounded corners, and
        // paddingAll(12) then insets the icon inside that fill.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(12.dp))
                .background(color = backgroundColor)
                .paddingAll(12)
        ) {
            if (!iconUrl.isNullOrBlank()) {
                // the image is requested at four times its displayed size
                val urlSize = (iconSize * 4).value.roundToInt()
                // The remote thumbnail gets no tint, unlike the fallback painter below.
                CoilThumbnailImage(
                    model = ImageUrlBuilder.buildSizedUrl(iconUrl, urlSize, urlSize, ImageScene.IM_TAB),
                    width = iconSize,
                    height = iconSize
                )
            } else {
                Icon(
                    painter = icon,
                    contentDescription = null,
                    modifier = Modifier.size(iconSize),
                    tint = contentColor
                )
            }
        }
        // A null title becomes empty text, so the label keeps its place below the icon with a 10
        // dp top gap.
        Text(
            text = title ?: "",
            modifier = Modifier.padding(
                start = 0.dp,
                top = 10.dp,
                end = 0.dp,
                bottom = 0.dp
            ),
            color = contentColor,
            style = AppTheme.text.body
        )
    }
}
