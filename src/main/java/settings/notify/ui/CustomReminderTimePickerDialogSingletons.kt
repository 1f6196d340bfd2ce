/*
 * Holds one shared composable lambda that draws a centred number label for a time picker, styled
 * by whether that label is selected.
 */
package settings.notify.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.theme.AppTheme
import compose.withAlpha

object CustomReminderTimePickerDialogSingletons {
    val timeLabelContent: @Composable (
        modifier: Modifier,
        index: Int?,
        selected: Boolean
    ) -> Unit = { modifier, index, selected ->
        Box(modifier = modifier, contentAlignment = Alignment.Center) {
            // String interpolation turns a null index into the text "null".
            val text = "$index"
            // Holds a TextStyle, not a colour: selected labels use subtitle1 in full onSurface
            // colour, others use body1 with onSurface faded by the secondary text alpha.
            val color = when (selected) {
                true -> AppTheme.text.subtitle1.copy(
                    color = MaterialTheme.colors.onSurface
                )

                false -> AppTheme.text.body1.copy(
                    color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
                )
            }
            Text(
                text = text,
                style = color,
            )
        }
    }
}
