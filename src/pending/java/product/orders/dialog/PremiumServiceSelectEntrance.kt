/*
 * Renders a tappable full-width banner that opens premium service selection. It shows a weighted
 * caption built from millis, then a summary of the selected total or a none-selected text, then a
 * trailing icon. All three use the primary color over a faint primary-tinted background, and the
 * caller handles the tap through onClicked.
 */
package product.orders.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.interaction.appClickable
import app.res2.DrawableRes
import productorders.ResourceIds
import app.text.SpacePadder
import app.theme.AppTheme
import compose.withAlpha

@Composable
fun showPremiumServiceSelectEntrance(
    millis: Int,
    totalRent: Int,
    modifier: Modifier = Modifier,
    padding: Int = 12,
    onClicked: () -> Unit,
) {
    // The padding parameter sets the horizontal inset in dp, 12 by default, while the vertical
    // inset stays fixed at 8.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .appClickable("", onClick = onClicked)
            .background(MaterialTheme.colorScheme.primary.withAlpha(0.04f))
            .padding(horizontal = padding.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val textStyle = AppTheme.text.caption.copy(color = MaterialTheme.colorScheme.primary)
        // Weight 1f lets this caption take all width left after the summary and icon, which pushes
        // them to the end of the row.
        Text(
            text = stringResource(
                ResourceIds.premiumServiceEntrance,
                SpacePadder.padWithNarrowSpaces(millis.toString())
            ),
            modifier = Modifier.weight(1f),
            style = textStyle,
        )
        // A positive total is padded with narrow spaces and placed in the selected string, so 30
        // shows as the padded "30". Zero or a negative total falls back to the none-selected text.
        val selectedText = if (totalRent > 0) {
            stringResource(
                ResourceIds.premiumServiceSelected,
                SpacePadder.padWithNarrowSpaces(totalRent.toString())
            )
        } else {
            stringResource(ResourceIds.premiumServiceNoneSelected)
        }
        Text(
            text = selectedText,
            style = textStyle,
        )

        // The icon is decorative, so it has no content description.
        Icon(
            painter = painterResource(DrawableRes.entranceIcon),
            contentDescription = null,
            tint = MaterialTheme.colorScheme.primary
        )
    }
}
