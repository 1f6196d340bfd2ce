package form

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import app.theme.AppTheme
import settings2.SettingItemLayout

/** A form's row: the [name] at the start, the [value] and an arrow at the end; a tap calls [onClick]. */
@Composable
fun FormNameValueRow(
    name: String,
    value: String,
    onClick: () -> Unit,
) {
    SettingItemLayout(
        text = name,
        trailing = {
            Text(
                text = value,
                style = AppTheme.text.body2,
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            )
        },
        onItemClicked = onClick,
    )
}
