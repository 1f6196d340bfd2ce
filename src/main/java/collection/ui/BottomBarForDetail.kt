/*
 * Draws a full-width bottom bar on the surface color, with a spacer on top and then one row
 * holding a select-all toggle, the current count and a confirm button. The bar keeps no state of
 * its own. The caller passes in count and allSelected and handles the two callbacks, so the
 * displayed selection only changes when the caller recomposes with new values.
 */
package collection.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import app.button2.AppButtonMedium as appButtonMedium
import app.button2.AppCheckBoxIcon

@Composable
fun BottomBarForDetail(
    modifier: Modifier = Modifier,
    count: Int,
    allSelected: Boolean,
    buttonText: String,
    onConfirmClicked: () -> Unit,
    onSelectAllClicked: (Boolean) -> Unit,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface),
        horizontalAlignment = Alignment.Start,
    ) {
        FilledWeakSpacer()
        Row(
            modifier = Modifier
                .padding(start = 4.dp, top = 8.dp, end = 12.dp, bottom = 0.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Tapping the toggle area reports the negation of allSelected, for example false
            // becomes true, so the caller decides the new state. Because clickable comes before
            // padding, the padded area is also part of the touch target.
            Row(
                modifier = Modifier
                    .clickable { onSelectAllClicked(!allSelected) }
                    .padding(
                        start = 8.dp,
                        top = 8.dp,
                        end = 4.dp,
                        bottom = 8.dp
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The checkbox only mirrors allSelected and has no click handling of its own; taps
                // reach the enclosing clickable Row.
                AppCheckBoxIcon(
                    checked = allSelected,
                    modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 4.dp, bottom = 0.dp),
                    iconSize = 16.dp
                )
                Text(
                    text = "",
                    style = MaterialTheme.typography.body2.copy(
                        color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary)
                    )
                )
            }
            // weight(1f) gives the count all remaining width, which pushes the confirm button to
            // the end of the row.
            Text(
                text = "$count",
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.body2.copy(
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary)
                )
            )

            // The button is enabled only for a positive count, so count = 0 gives enabled = false
            // and onConfirmClicked cannot fire.
            appButtonMedium(
                text = buttonText,
                enabled = count > 0,
                onClick = onConfirmClicked
            )
        }
    }
}
