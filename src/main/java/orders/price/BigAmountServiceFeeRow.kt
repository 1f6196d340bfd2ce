/*
 * Renders one horizontal fee row: a title, a one-line fee description and an optional tip bubble
 * on the left, then an optional struck-through badge and an optional subtitle at the end. The left
 * group is weighted, so the trailing texts keep their natural width and the left group gets
 * whatever space is left. The default styles read the theme, so they resolve inside composition.
 */
package orders.price

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

@Composable
internal fun BigAmountServiceFeeRow(
    title: String,
    subtitle: String?,
    badge: String?,
    bigAmountServiceFeeDesc: String,
    tip: String?,
    modifier: Modifier = Modifier,
    titleStyle: TextStyle = AppTheme.text.body2.copy(
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary),
    ),
    descStyle: TextStyle = AppTheme.text.body2.copy(
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
    ),
    badgeStyle: TextStyle = AppTheme.text.caption.copy(
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
    ),
    subtitleStyle: TextStyle = AppTheme.text.caption.copy(
        color = MaterialTheme.colorScheme.onSurface,
    ),
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Row measures unweighted children first, so the badge and subtitle are sized before this
        // group takes the remaining width.
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(text = title, style = titleStyle)
            // fill = false lets the description use only the width it needs, but shrink and
            // ellipsize on one line when the title and tip leave too little room.
            Text(
                text = bigAmountServiceFeeDesc,
                modifier = Modifier.weight(1f, fill = false).padding(start = 2.dp),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = descStyle,
            )

            // Null, empty or whitespace-only tips show no bubble; the badge and subtitle below
            // follow the same rule.
            if (!tip.isNullOrBlank()) {
                ServiceFeeTipBubble(tip)
            }
        }

        if (!badge.isNullOrBlank()) {
            // The badge text is always drawn with a line-through.
            Text(
                text = badge,
                modifier = Modifier.padding(start = 4.dp),
                textDecoration = TextDecoration.LineThrough,
                style = badgeStyle,
            )
        }

        if (!subtitle.isNullOrBlank()) {
            Text(
                text = subtitle,
                modifier = Modifier.padding(start = 4.dp),
                style = subtitleStyle,
            )
        }
    }
}
