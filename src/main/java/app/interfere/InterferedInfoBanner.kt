/*
 * Draws one full-width row: the tip takes the space left over and wraps there, and only the action
 * text is clickable, calling onActionClicked.
 */
package app.interfere

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/** The platform intervention's tip over the bottom bar, with its action text. */
@Suppress("UNUSED_PARAMETER")
@Composable
fun InterferedInfoBanner(isFinished: Boolean, tip: String, actionText: String, onActionClicked: () -> Unit) {
    // Background comes before padding, so the 4% primary tint also covers the padded edges.
    Row(
        modifier = Modifier.fillMaxWidth().background(MaterialTheme.colors.primary.copy(alpha = 0.04f))
            .padding(horizontal = 12.dp, vertical = 8.dp),
    ) {
        // weight(1f) keeps the action text at its natural width at the row's end.
        Text(text = tip, modifier = Modifier.weight(1f), style = AppTheme.text.body2)
        Text(text = actionText, modifier = Modifier.clickable(onClick = onActionClicked), color = MaterialTheme.colors.primary, style = AppTheme.text.body2)
    }
}
