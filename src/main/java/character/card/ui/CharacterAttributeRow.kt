/*
 * Renders one labelled attribute as a stacked block: a small icon and single-line name on top, the
 * value underneath, and a dashed separator along the bottom. The composable reads the theme border
 * colour during composition and hands it to the private drawing extension, which paints the dash
 * behind the content.
 */
package character.card.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.netease.huajia.R
import compose.withAlpha
import theme.ThemeTokens as AppTheme
import character.card.ui2.i

@Composable
fun CharacterAttributeRow(
    name: String,
    value: String,
    modifier: Modifier = Modifier,
) {
    // Read during composition so the draw lambda below captures a plain colour value.
    val separatorColor = AppTheme.colors.border.primary

    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .drawBehind {
                    // drawBehind comes before padding in the chain, so the line spans the block's
                    // full unpadded width and sits on its outer bottom edge.
                    drawDashedLine(separatorColor)
                }.padding(
                    horizontal = 4.dp,
                    vertical = 8.dp,
                ),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                painter = painterResource(id = R.drawable.ic_attribute),
                contentDescription = null,
                modifier = Modifier.size(12.dp).padding(end = 0.dp),
                tint = MaterialTheme.colorScheme.i().withAlpha(AppTheme.alphas.low),
            )

            Text(
                text = name,
                modifier = Modifier.padding(start = 4.dp),
                color = MaterialTheme.colorScheme.i().withAlpha(AppTheme.alphas.medium),
                maxLines = 1,
                style = AppTheme.typography.body,
            )
        }

        Text(
            text = value,
            modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 8.dp),
            color = MaterialTheme.colorScheme.i(),
            style = AppTheme.typography.body,
        )
    }
}

// Dashed line along the bottom edge.
private fun DrawScope.drawDashedLine(
    color: Color,
) {
    // With 4dp dashes and 4dp gaps the pattern repeats every 8dp, starting with a dash at phase 0.
    val dashWidth = 4.dp.toPx()
    val dashGap = 4.dp.toPx()
    val pathEffect =
        PathEffect.dashPathEffect(
            floatArrayOf(dashWidth, dashGap),
            0f,
        )
    // Drawn at y equal to size.height, the bottom edge of the drawing area.
    drawLine(
        color = color,
        start = Offset(0f, size.height),
        end = Offset(size.width, size.height),
        strokeWidth = 1.dp.toPx(),
        pathEffect = pathEffect,
    )
}
