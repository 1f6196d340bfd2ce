/*
 * Renders a marker badge from a CharacterCardMarker: a row with an optional icon and title, and an
 * optional tips line below it, on an optional background. Two public wrappers fix the icon and
 * text sizes and pass everything else to the shared private layer. That layer decides what to draw
 * from which marker fields are present. The background and title colours are parsed from hex
 * strings on each composition, and each falls back to a theme colour when parsing gives null.
 */
package character.card.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.image.AppImage as AImage
import app.image.quality.currentImageQuality
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene as ImageUsage
import theme.ThemeTokens as AppTheme
import com.netease.huajia.character_card_base.model.CharacterCardMarker
import color.ColorParser
import compose.withAlpha
import kotlin.math.roundToInt

/**
 * Draws nothing when the marker is null. It also draws nothing when the marker has neither an icon
 * URL nor a title and tips are off. With showTips on, the box is still drawn even if only the tips
 * line remains, and that text may be empty.
 */
@Composable
private fun CharacterCardMarkerLayer(
    marker: CharacterCardMarker?,
    showTips: Boolean,
    useBgColor: Boolean,
    modifier: Modifier = Modifier,
    iconSize: Dp = 10.dp,
    textSize: TextUnit = 9.sp,
    padding: PaddingValues = PaddingValues(horizontal = 8.dp, vertical = 1.5.dp),
    shape: Shape = RoundedCornerShape(4.dp),
    spacing: Dp = 2.dp,
) {
    if (marker == null) return
    val noIcon = marker.iconUrl.isNullOrEmpty()
    val noTitle = marker.title.isNullOrEmpty()
    if (noIcon && noTitle && !showTips) {
        return
    }
    Column(
        modifier = if (useBgColor) {
            // The background is applied before clip and padding, so the colour fills the whole
            // shape and the padding sits inside the coloured area.
            modifier.background(
                color = ColorParser.parse(marker.bgColorHex) ?: Color.d,
                shape = shape
            )
                .clip(shape)
                .padding(padding)
        } else {
            modifier
                .clip(shape)
                .padding(padding)
        },
    ) {
        // The row is skipped entirely when both icon and title are missing, so a tips-only badge
        // starts at the top without an empty row above it.
        if (!(noIcon && noTitle)) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(spacing),
            ) {
                if (!noIcon) {
                    // The image is requested at four times the displayed size
                    val imageSize = 4 * iconSize.value
                    AImage(
                        url = ImageUrlBuilder.buildUrl(
                            marker.iconUrl ?: "",
                            imageSize.roundToInt(),
                            imageSize.roundToInt(),
                            ImageUsage.CHARACTER_CARD_MARKER,
                            currentImageQuality(),
                        ),
                        width = iconSize,
                        height = iconSize,
                        cornerRadius = 0.dp,
                    )
                }
                if (!noTitle) {
                    Text(
                        text = marker.title ?: "",
                        color = ColorParser.parse(marker.titleColorHex) ?: MaterialTheme.colorScheme.i,
                        style = AppTheme.typography.caption.copy(fontSize = textSize),
                    )
                }
            }
        }
        if (showTips) {
            // A null tips value is shown as empty text. With the default 2.dp spacing, the start
            // indent is 18.dp for the medium size (16 + 2) and 12.dp for the small size (10 + 2).
            Text(
                text = marker.tips ?: "",
                // Lines the tips up with the title when an icon is shown
                modifier = Modifier.padding(start = if (!noIcon) iconSize + spacing else 0.dp, top = 4.dp),
                color = MaterialTheme.colorScheme.i.withAlpha(AppTheme.alpha.secondary),
                lineHeight = 18.5.sp,
                style = AppTheme.typography.footnote.copy(fontSize = textSize),
            )
        }
    }
}


@Composable
fun CharacterCardMarkerLayerMedium(
    marker: CharacterCardMarker?,
    showTips: Boolean,
    useBgColor: Boolean,
    modifier: Modifier = Modifier,
    padding: PaddingValues = PaddingValues(12.dp),
    shape: Shape = RoundedCornerShape(4.dp),
) {
    // Spacing is not passed, so the layer's 2.dp default applies. The 12.dp default padding here
    // is larger than the layer's own default.
    CharacterCardMarkerLayer(
        marker = marker,
        showTips = showTips,
        useBgColor = useBgColor,
        modifier = modifier,
        iconSize = 16.dp,
        textSize = 12.sp,
        padding = padding,
        shape = shape,
    )
}

@Composable
fun CharacterCardMarkerLayerSmall(
    marker: CharacterCardMarker?,
    showTips: Boolean,
    useBgColor: Boolean,
    modifier: Modifier = Modifier,
    padding: PaddingValues = PaddingValues(horizontal = 4.dp, vertical = 1.dp),
    shape: Shape = RoundedCornerShape(4.dp),
) {
    // The icon and text sizes match the layer's own defaults; only the default padding is tighter
    // here.
    CharacterCardMarkerLayer(
        marker = marker,
        showTips = showTips,
        useBgColor = useBgColor,
        modifier = modifier,
        iconSize = 10.dp,
        textSize = 9.sp,
        padding = padding,
        shape = shape,
    )
}
