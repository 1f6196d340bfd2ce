/*
 * Draws a check mark beside its label; a tap anywhere on the row calls onClick, and a disabled row
 * ignores taps but still shows its checked state.
 */
package app.composable.custom

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.button2.AppCheckBoxIcon
import com.netease.huajia.R

/** The artwork picker's original-image check (written from its caller, ArtworkSelectorPage). */
@Composable
fun OriginalImageCheckBox(checked: Boolean, enabled: Boolean, onClick: () -> Unit) {
    // The caller owns the checked flag, so a tap changes nothing until onClick updates it.
    Row(Modifier.clickable(enabled = enabled, onClick = onClick), verticalAlignment = Alignment.CenterVertically) {
        AppCheckBoxIcon(checked)
        Text(stringResource(R.string.artwork_picker_original))
    }
}
