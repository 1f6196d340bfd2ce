/*
 * Shows a seller's notice under an optional title. When expandable is set, a tap on the card folds
 * the text to two lines or unfolds it.
 */
package imageui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/** The seller's notice to buyers under its title; nothing without a notice. Expandable: folded to two lines until tapped. */
@Composable
fun SellerNoticeCard(
    notice: String?,
    startPadding: Dp,
    contentPadding: PaddingValues,
    title: String?,
    expandable: Boolean,
) {
    // A null, empty or whitespace-only notice draws nothing, not even the title.
    if (notice.isNullOrBlank()) return
    // A card that can't expand starts expanded, so it always shows every line. An expandable one
    // starts folded. The state is not keyed on notice, so a new notice keeps the current fold.
    var expanded by remember { mutableStateOf(!expandable) }
    // The content padding goes on first and the start padding inside it. When expandable is false
    // the click is disabled, so taps do nothing.
    Column(modifier = Modifier.padding(contentPadding).padding(start = startPadding).clickable(enabled = expandable) { expanded = !expanded }) {
        title?.let { Text(it, style = MaterialTheme.typography.titleSmall) }
        // Folded allows two lines; expanded lifts the limit with Int.MAX_VALUE.
        Text(notice, maxLines = if (expanded) Int.MAX_VALUE else 2, style = MaterialTheme.typography.bodySmall)
    }
}
