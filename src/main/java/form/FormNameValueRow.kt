package form

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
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
    @Suppress("UNUSED_PARAMETER") needArrow: Boolean = true,
    @Suppress("UNUSED_PARAMETER") required: Boolean = false,
    onTipClick: (() -> Unit)? = null,
    showTip: Boolean = false,
    tip: String = "",
) {
    NameValueRow(label = name, value = value ?: hint, modifier = modifier.background(backgroundColor), onClick = onClick)
    // The listing form's rows may carry a tip under the row; a tap on it calls [onTipClick].
    if (showTip && tip.isNotBlank()) {
        Text(
            text = tip,
            modifier = Modifier.background(backgroundColor).clickable(enabled = onTipClick != null) { onTipClick?.invoke() }
                .padding(start = 12.dp, end = 12.dp, bottom = 8.dp),
            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            style = AppTheme.text.caption,
        )
    }
}
