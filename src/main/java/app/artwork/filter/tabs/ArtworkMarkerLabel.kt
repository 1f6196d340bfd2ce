package app.artwork.filter.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.image.Thumbnail
import app.theme.AppTheme
import color.ColorParser
import com.netease.huajia.core.model.artwork.ArtworkMarker

/**
 * An artwork's marker as a label over its card: the marker's icon (when it has one) and title in
 * the marker's colours, on its background in [backgroundShape]. Written from its callers (the
 * artwork grid card); no file of the first commit holds it.
 */
@Composable
fun ArtworkMarkerLabel(
    marker: ArtworkMarker,
    paddingValue: PaddingValues,
    backgroundShape: Shape,
    space: Dp,
) {
    Row(
        modifier = Modifier
            .background(ColorParser.parse(marker.bgColorHex) ?: Color.Black, backgroundShape)
            .padding(paddingValue),
        horizontalArrangement = Arrangement.spacedBy(space),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        marker.iconUrl?.takeIf { it.isNotBlank() }?.let {
            Thumbnail(url = it, width = 12.dp, defaultHeight = 12.dp)
        }
        Text(
            text = marker.title,
            color = ColorParser.parse(marker.titleColorHex) ?: Color.White,
            style = AppTheme.text.caption,
        )
    }
}
