package app.composable.custom

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppCheckBoxIcon
import app.interaction.clickableHuajia
import com.netease.huajia.R

/**
 * The order-file selector's watermark choice (written from its caller): a check mark and its word;
 * a tap flips it. [searchVisible] (the app's own watermark) is taken and not shown apart.
 */
@Composable
fun FilterToggleButton(
    filterTabsVisible: Boolean,
    @Suppress("UNUSED_PARAMETER") searchVisible: Boolean,
    onClick: () -> Unit,
) {
    Row(
        Modifier.clickableHuajia(stringResource(R.string.photo_picker_watermark), onClick = onClick),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AppCheckBoxIcon(checked = filterTabsVisible, iconSize = 16.dp)
        Text(
            stringResource(R.string.photo_picker_watermark),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
