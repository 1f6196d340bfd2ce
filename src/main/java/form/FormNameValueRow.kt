package form

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.composable.custom.NameValueRow

/**
 * A form's row: the [name] at the start, the [value] (or the [hint] while it has none) and an arrow at
 * the end; a tap calls [onClick]. The row keeps NameValueRow's own padding.
 */
@Composable
fun FormNameValueRow(
    name: String,
    value: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    @Suppress("UNUSED_PARAMETER") padding: PaddingValues? = null,
    hint: String? = null,
    backgroundColor: Color = Color.Unspecified,
) {
    NameValueRow(label = name, value = value ?: hint, modifier = modifier.background(backgroundColor), onClick = onClick)
}
