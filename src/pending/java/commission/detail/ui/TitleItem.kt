/*
 * Renders the given title as text in the theme's subtitle style, with an optional modifier from
 * the caller applied to it.
 */
package commission.detail.ui

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.AppTheme

@Composable
fun TitleItem(
    title: String,
    modifier: Modifier = Modifier,
) {
    Text(
        text = title,
        color = MaterialTheme.colors.i(),
        style = AppTheme.text.subtitle,
        modifier = modifier,
    )
}
