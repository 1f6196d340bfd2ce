/*
 * Draws a 72dp bar with a select-all toggle on the left and a delete button on the right, topped
 * by a 1dp divider line. Both controls only report clicks through their callbacks. The checkbox
 * just shows the selected flag it is given, so the caller has to update that flag after
 * onSelectedAllClicked.
 */
package collection.ui

import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppCheckBoxIcon
import app.button2.AppSecondaryButtonMedium
import app.interaction.clickableHuajia
import app.theme.AppTheme
import com.netease.huajia.R

@Composable
internal fun CollectedBottomBar(
    modifier: Modifier = Modifier,
    selected: Boolean,
    onCancelCollected: () -> Unit,
    onSelectedAllClicked: () -> Unit
) {
    // The divider is declared after the row inside this Box, so it is drawn over the row's top
    // edge rather than taking space of its own.
    Box(
        modifier = modifier.fillMaxWidth().height(72.dp)
    ) {
        // SpaceBetween pushes the select-all group to the start and the button to the end, with
        // the surface colour filling the whole bar beneath them.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .background(MaterialTheme.colorScheme.surface),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Clickable comes before padding, so the padded area around the checkbox and label
            // also triggers onSelectedAllClicked.
            Row(
                modifier = Modifier
                    .clickableHuajia("", onClick = onSelectedAllClicked)
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                AppCheckBoxIcon(
                    checked = selected,
                    modifier = Modifier.padding(end = 4.dp),
                    14.dp,
                )
                Text(
                    text = stringResource(R.string.select_all),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = AppTheme.text.body
                )
            }
            // The end padding keeps the button 16dp from the right edge, matching the select-all
            // group's 16dp start padding.
            AppSecondaryButtonMedium(
                modifier = Modifier.padding(end = 16.dp),
                text = stringResource(R.string.delete_message),
                onClick = onCancelCollected
            )
        }
        // 顶部分割线
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(MaterialTheme.colorScheme.outlineVariant)
                .align(Alignment.TopCenter)
        )
    }
}
