/*
 * Renders label-and-value rows for a price breakdown, and one variant can add an info icon that
 * opens a text bubble. Both composables span the full width, with the label at the start and the
 * value at the end. The label always uses body typography and secondary text alpha, while the
 * style and color parameters change only the value text.
 */
package app.pricebreakdown

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import app.interaction.trackedClickable
import app.res2.DrawableRes
import app.theme.AppAlphas
import app.theme.AppTheme
import compose.withAlpha
import ui.bubble.ArrowDirection
import ui.bubble.appBubbleWithText

/**
 * By default the value is drawn in primary alpha, so it stands out against the dimmer
 * secondary-alpha label.
 */
@Composable
fun PriceRow(
    label: String,
    value: String,
    style: TextStyle = AppTheme.typography.body,
    color: Color = AppTheme.colors.textPrimary.withAlpha(AppAlphas.textAlphaOnBackground.primary)
) {
    // SpaceBetween places the label at the start and the value at the end, whatever their lengths.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            color = AppTheme.colors.textPrimary.withAlpha(AppAlphas.textAlphaOnBackground.secondary),
            style = AppTheme.typography.body
        )
        Text(
            text = value,
            color = color,
            style = style
        )
    }
}

@Composable
fun PriceRowWithInfo(
    label: String,
    value: String,
    info: String?,
    style: TextStyle = AppTheme.typography.body,
    color: Color = AppTheme.colors.textPrimary.withAlpha(AppAlphas.textAlphaOnBackground.primary)
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The label and icon share this inner row, so they stay together at the start with a 2dp
        // gap while the outer row pushes the value to the end.
        Row(
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = label,
                color = AppTheme.colors.textPrimary.withAlpha(AppAlphas.textAlphaOnBackground.secondary),
                style = AppTheme.typography.body
            )
            // When info is null, empty or only whitespace, no icon or bubble is shown, and the row
            // looks the same as PriceRow.
            if (!info.isNullOrBlank()) {
                // Tapping the info icon opens the bubble with the explanation text
                val showInfo = remember { mutableStateOf(false) }
                appBubbleWithText(
                    text = info,
                    showState = showInfo,
                    arrowDirection = ArrowDirection.TOP_L2R,
                    offsetX = 8.dp,
                    offsetY = 0.dp,
                    maxWidth = 18.dp,
                    content = {
                        Icon(
                            painter = painterResource(DrawableRes.infoIcon),
                            contentDescription = null,
                            modifier = Modifier.trackedClickable(
                                analyticsTag = "processing-fee-info",
                                onClick = { showInfo.value = true }
                            ),
                            tint = AppTheme.colors.textPrimary.withAlpha(AppAlphas.textAlphaOnBackground.secondary)
                        )
                    }
                )
            }
        }
        // The value text gets the caller's style and color, the same as in PriceRow.
        Text(
            text = value,
            color = color,
            style = style
        )
    }
}
