package form

import androidx.compose.runtime.Composable
import app.composable.custom.NameValueRow

/** A form's row: the [name] at the start, the [value] and an arrow at the end; a tap calls [onClick]. */
@Composable
fun FormNameValueRow(
    name: String,
    value: String,
    onClick: () -> Unit,
) {
    NameValueRow(label = name, value = value, onClick = onClick)
}
