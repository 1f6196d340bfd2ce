/*
 * Renders one fixed string as a lazy-list item, inset 12dp from the start and 16dp from the top,
 * with its color and typography taken from the current MaterialTheme.
 */
package invite.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class StringItemRenderer(private val text: String) {
    @Composable
    fun LazyItemScope.renderStringItem() {
        Text(
            text = text,
            modifier = Modifier.padding(start = 12.dp, top = 16.dp),
            color = MaterialTheme.colorScheme.i(),
            style = MaterialTheme.typography.b()
        )
    }
}
