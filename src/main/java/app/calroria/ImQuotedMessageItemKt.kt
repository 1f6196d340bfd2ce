/*
 * Draws a tappable quote box for a chat message, in either an image layout or a text layout.
 * ImQuotedMessageItem clips and tints the box with the quote background. It then passes senderName
 * and imageUrl to QuoteImageItem when the URL has visible characters, and otherwise passes
 * senderName and showText to QuoteTextItem. Both layouts use the same secondary-alpha body2 style
 * and cut text at two lines with an ellipsis.
 */
package app.calroria

import theme.ThemeTokens
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.shape.RoundedCornerShape
import app.image.AppAsyncImageDeprecated
import app.image2.ImageUrlBuilder
import app.theme.AppTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import kotlin.math.roundToInt

@Composable
fun ImQuotedMessageItem(
    modifier: Modifier = Modifier,
    senderName: String,
    imageUrl: String = "",
    showText: String,
    shape: Shape = RoundedCornerShape(4.dp),
    onClicked: () -> Unit,
) {
    // Clip comes before background and clickable, so the tint and the touch ripple stay inside
    // shape. Padding is applied after clickable, so the padded margin also reacts to taps.
    Box(
        modifier = modifier
            .clip(shape)
            .background(ThemeTokens.colors.background.quote, shape)
            .clickable(onClick = onClicked)
            .padding(horizontal = 12.dp, vertical = 2.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // isNotBlank sends a URL made only of spaces to the text layout. When an image is shown,
        // showText is not displayed.
        if (imageUrl.isNotBlank()) {
            QuoteImageItem(senderName, imageUrl)
        } else {
            QuoteTextItem(senderName, showText)
        }
    }
}

@Composable
private fun QuoteImageItem(
    senderName: String,
    imageUrl: String,
) {
    Box(
        modifier = Modifier.padding(vertical = 6.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        val iconSize = 32.dp
        // The name and the image share one Box and overlap. The end padding of iconSize keeps the
        // text from running under the image, which sits at CenterEnd.
        if (senderName.isNotEmpty()) {
            Text(
                text = "$senderName：",
                modifier = Modifier.padding(end = iconSize),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = AppTheme.text.body2.copy(
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
                ),
            )
        }
        // The requested size is four times the icon's dp value: (4 * 32).roundToInt() = 128 for
        // both width and height.
        AppAsyncImageDeprecated(
            model = ImageUrlBuilder.buildUrl(
                imageUrl,
                (4 * iconSize.value).roundToInt(),
                (4 * iconSize.value).roundToInt(),
                null
            ),
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .size(iconSize)
                .clip(RoundedCornerShape(2.dp)),
            contentScale = ContentScale.Crop,
        )
    }
}

@Composable
private fun QuoteTextItem(
    senderName: String,
    text: String,
) {
    Text(
        text = if (senderName.isEmpty()) {
            text
        } else {
            "$senderName：$text"
        },
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
        style = AppTheme.text.body2.copy(
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
        )
    )
}
