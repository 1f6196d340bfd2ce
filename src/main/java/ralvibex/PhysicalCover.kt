/*
 * Draws a square media cover, preferring a local file over a remote URL, with an optional one-line
 * hint strip along its bottom edge. Both image branches share one border-and-background modifier,
 * so the styling is the same whichever source is used. When the selection has neither source, only
 * the hint is drawn.
 */
package ralvibex

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.image.AppAsyncImage
import app.image.ImageSource
import app.image.AppImage
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.media2.MediaSelection
import app.theme.AppTheme
import theme.ThemeTokens
import kotlin.math.roundToInt

@Composable
fun PhysicalCover(
    file: MediaSelection?, modifier: Modifier = Modifier,
    hint: String? = null,
    padding: PaddingValues = PaddingValues(end = 12.dp),
    size: Dp = 80.dp,
) {
    Box(contentAlignment = Alignment.Center) {
        // A local file takes priority: when one is present, the remote media is never loaded, even
        // if it is also set.
        val coverFile = file?.localMedia
        // The caller's modifier is extended here and applied inside each image's padding, so it
        // styles the cover area rather than the outer box.
        val baseCoverModifier = modifier
            .border(0.5.dp, ThemeTokens.colors.line.divider, RoundedCornerShape(4.dp))
            .background(MaterialTheme.colors.surface, RoundedCornerShape(4.dp))
        if (coverFile != null) {
            // Padding comes first, so the border sits inside it. The clip after the border keeps
            // cropped pixels within the 4dp corners.
            AppAsyncImage(
                ImageSource.LocalFile(coverFile.filePath),
                modifier = Modifier
                    .padding(padding)
                    .size(size)
                    .then(baseCoverModifier)
                    .clip(RoundedCornerShape(4.dp)),
                contentScale = ContentScale.Crop
            )
        } else {
            val coverMedia = file?.media
            coverMedia?.let {
                val seperateScreenModifier = Modifier
                    .padding(padding)
                    .then(baseCoverModifier)
                // The image request asks for four times the dp value, whatever the screen density;
                // with the default 80dp, width and height are both 320.
                AppImage(
                    url = ImageUrlBuilder.buildUrlWithQuality(
                        url = coverMedia.url,
                        height = (size.value * 4).roundToInt(),
                        width = (size.value * 4).roundToInt(),
                        scene = LoadingScene.PHYSICAL_LIST_COVER,
                    ),
                    width = size,
                    height = size,
                    modifier = seperateScreenModifier,
                    cornerRadius = 4.dp
                )
            }
        }
        // A blank hint adds nothing. A shown hint is as wide as the cover, kept to one line with
        // an ellipsis, and rounded only at the bottom.
        if (!hint.isNullOrBlank()) {
            Text(
                hint,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .width(size)
                    .background(
                        ThemeTokens.colors.fill.label,
                        RoundedCornerShape(bottomEnd = 4.dp, bottomStart = 4.dp)
                    )
                    .padding(vertical = 1.5.dp),
                color = ThemeTokens.colors.text.primary,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = ThemeTokens.typography.label
            )
        }
    }
}
