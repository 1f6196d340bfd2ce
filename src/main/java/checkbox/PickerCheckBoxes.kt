/*
 * Both public check boxes delegate to LabelledCheckBox: the original-image box is always enabled,
 * while the watermark box's enabled state comes from its caller. Neither keeps state; checked
 * comes in from the caller and taps go back out through onClick.
 */
package checkbox

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppCheckBox
import app.theme.AppTheme
import com.netease.huajia.R

/** The picker's "original image" choice: a check box with its word (written from PhotoPickerPage). */
@Composable
fun OriginPhotoCheckBox(checked: Boolean, onClick: () -> Unit) {
    LabelledCheckBox(checked, stringResource(R.string.photo_picker_origin), true, onClick)
}

/** The picker's extra choice, the app's watermark (written from PhotoPickerPage). */
@Composable
fun ExtraOptionCheckBox(checked: Boolean, enabled: Boolean, onClick: () -> Unit) {
    LabelledCheckBox(checked, stringResource(R.string.photo_picker_watermark), enabled, onClick)
}

@Composable
private fun LabelledCheckBox(checked: Boolean, label: String, enabled: Boolean, onClick: () -> Unit) {
    // A disabled row is faded as a whole, box and label alike, to the theme's disabled alpha.
    Row(Modifier.alpha(if (enabled) 1f else AppTheme.textAlphaOnBackground.disabled), verticalAlignment = Alignment.CenterVertically) {
        // AppCheckBox gets no enabled flag, so this guard is what drops taps while disabled; only
        // the box reacts to taps, not the label.
        AppCheckBox(checked = checked, iconPadding = PaddingValues(4.dp), onClicked = { if (enabled) onClick() })
        Text(label, color = AppTheme.colors.onSurface, style = AppTheme.text.body2)
    }
}
