/*
 * Renders a settings section heading: the title in the theme's body2 style, padded 12dp
 * horizontally and 8dp vertically, coloured onBackground at the theme's secondary text alpha.
 */
package settings.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

@Composable
fun SettingGroupTitle(
    title: String,
) {
    val modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)
    val textStyle = AppTheme.text.body2
    Text(
        modifier = modifier,
        text = title,
        color = MaterialTheme.colors.onBackground.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
        style = textStyle,
    )
}
