/*
 * Renders a media item's cover as an 88dp thumbnail inside a rounded, thinly bordered box,
 * optionally marked with a settings-card tag in the top-end corner; a null media draws nothing.
 */
package app.projects.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import ui.util.dpToPx
import app.image.Thumbnail as thumbnail
import app.image2.ImageUrlBuilder
import app.theme.AppTheme
import character.card.ui2.CharacterSettingsCardTag as drawSettingsCardTag
import com.netease.huajia.media_manager.model.Media

@Composable
fun CoverBlock(
    media: Media?,
    showTag: Boolean
) {
    if (media != null) {
        val shape = RoundedCornerShape(4.dp)
        // The border uses onSurface at the theme's placeholder alpha, so it stays faint against
        // the image.
        val backgroundColor = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder)
        // Clipping first makes both the thumbnail and the border follow the same 4dp shape.
        val modifier = Modifier
            .clip(shape)
            .border(0.5.dp, backgroundColor, shape)
        Box(modifier = modifier, contentAlignment = Alignment.Center) {
            // The URL requests the pixel size of the 88dp slot, computed through dpToPx, while the
            // thumbnail itself is laid out in dp.
            thumbnail(
                url = ImageUrlBuilder.buildUrl(
                    url = media.url,
                    width = dpToPx(88.dp),
                    height = dpToPx(88.dp),
                ),
                width = 88.dp,
                defaultHeight = 88.dp
            )
            if (showTag) {
                // Only the bottom-start corner is rounded; the top-end corner is cut by the box
                // clip instead, and the 0.5dp padding keeps the tag inside the border.
                drawSettingsCardTag(
                    shape = RoundedCornerShape(
                        topStart = 0.dp,
                        topEnd = 0.dp,
                        bottomEnd = 0.dp,
                        bottomStart = 4.dp
                    ),
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = 0.5.dp, end = 0.5.dp)
                )
            }
        }
    }
}
