/*
 * Renders a donation skin card: a box with 4 dp rounded corners stacks a full-size background
 * image, a bottom-end decoration image, and a row holding an icon plus a title and subtitle
 * column. Each image is picked by the dark-mode flag and skipped when its URL is null or blank.
 * Each image is requested through ImageUrlBuilder at four times its dp size in pixels, and the
 * text always shows a subtitle line.
 */
package app.donate.skin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import compose.withAlpha
import com.netease.huajia.R
import app.image.Thumbnail as thumbnail
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.theme.AppTheme
import app.theme.isSystemInDarkMode
import kotlin.math.roundToInt

object DonateSkinItem {
    @Composable
    fun IMSkinItem(
        backgroundUrl: String?,
        darkBackgroundUrl: String?,
        iconUrl: String?,
        darkIconUrl: String?,
        title: String?,
        subtitle: String?,
        decorationUrl: String?,
        darkDecorationUrl: String?,
        modifier: Modifier = Modifier,
    ) {
        // In dark mode every image uses its dark variant
        val isDarkTheme = isSystemInDarkMode()
        // Children paint in declaration order, so the background is drawn first and the decoration
        // and text row cover it. The clip keeps every layer inside the rounded corners.
        Box(modifier = modifier.clip(RoundedCornerShape(4.dp))) {
            val background = if (isDarkTheme) darkBackgroundUrl else backgroundUrl
            if (!background.isNullOrBlank()) {
                // matchParentSize lets the background take the box size without adding to it, so
                // the card size comes from the text row and the decoration.
                drawSkinImage(url = background, modifier = Modifier.matchParentSize())
            }
            val decoration = if (isDarkTheme) darkDecorationUrl else decorationUrl
            if (!decoration.isNullOrBlank()) {
                // The requested pixel size is the dp value times 4, so 90 by 56 dp asks the
                // builder for 360 by 224 pixels.
                val decorationWidth = 90.dp
                val decorationHeight = 56.dp
                thumbnail(
                    url = ImageUrlBuilder.buildUrl(
                        url = decoration,
                        width = (decorationWidth.value * 4).roundToInt(),
                        height = (decorationHeight.value * 4).roundToInt(),
                        scene = LoadingScene.DONATION_SKIN_LIST,
                    ),
                    width = decorationWidth,
                    defaultHeight = decorationHeight,
                    modifier = Modifier.align(Alignment.BottomEnd),
                )
            }
            Row(
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                val icon = if (isDarkTheme) darkIconUrl else iconUrl
                // The icon is requested at 176 by 176 pixels, which is 44 dp times 4.
                val iconSize = 44.dp
                // With no icon URL the slot is left out entirely, so the text column moves to the
                // start of the row instead of keeping a gap.
                if (!icon.isNullOrBlank()) {
                    thumbnail(
                        url = ImageUrlBuilder.buildUrl(
                            url = icon,
                            width = (iconSize.value * 4).roundToInt(),
                            height = (iconSize.value * 4).roundToInt(),
                            scene = LoadingScene.DONATION_SKIN_LIST,
                        ),
                        width = iconSize,
                        defaultHeight = iconSize,
                        modifier = Modifier.size(iconSize),
                    )
                }
                Column(
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // A blank title is hidden, while a long one wraps to two lines and then ends
                    // with an ellipsis.
                    if (!title.isNullOrBlank()) {
                        Text(
                            modifier = Modifier,
                            text = title,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                            color = MaterialTheme.colorScheme.onSurface,
                            style = AppTheme.text.subtitle1,
                        )
                    }
                    // Only null falls back to the default string; a blank subtitle is passed
                    // through as is, so the caption line is always laid out.
                    val description = subtitle
                        ?: stringResource(R.string.default_title)
                    Text(
                        description,
                        color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = AppTheme.text.caption,
                    )
                }
            }
        }
    }

    @Composable
    private fun drawSkinImage(url: String, modifier: Modifier) {
        // BoxWithConstraints exposes the incoming maximum size, which here is the card size given
        // by matchParentSize. For example, a 300 by 80 dp card requests 1200 by 320 pixels.
        BoxWithConstraints(modifier = modifier) {
            val textImageWidth = maxWidth
            val textImageHeight = maxHeight
            val actualUrl = ImageUrlBuilder.buildUrl(
                url = url,
                width = (textImageWidth.value * 4).roundToInt(),
                height = (textImageHeight.value * 4).roundToInt(),
                scene = LoadingScene.DONATION_SKIN_LIST,
            )

            // FillWidth scales the image to the box width and keeps its aspect ratio, so any extra
            // height is trimmed by the parent clip.
            thumbnail(
                url = actualUrl,
                width = textImageWidth,
                defaultHeight = textImageHeight,
                contentScale = ContentScale.FillWidth,
            )
        }
    }
}
