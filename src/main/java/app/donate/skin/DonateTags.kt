/*
 * Lays out tag strings as wrapping chips and toggles each tapped tag in the caller's selection
 * list. Because that list is snapshot state, each add or remove recomposes the row and recomputes
 * which chips are highlighted.
 */
package app.donate.skin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import compose.withAlpha
import app.theme.AppTheme
import app.tag.AppTag

@Composable
fun DonateTags(
    tags: List<String>?,
    modifier: Modifier = Modifier,
    selectedTags: SnapshotStateList<String>? = null,
) {
    // A null or empty tag list draws nothing at all, not even the padded row.
    if (tags.isNullOrEmpty()) {
        return
    }
    FlowRow(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 0.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // A tag counts as selected when selectedTags contains it; with no list passed, every tag
        // shows unselected.
        tags.forEach { tag ->
            val selected = selectedTags?.contains(tag) == true
            // Selected chips switch to primary text on a primary background passed through
            // withAlpha(0.1f).
            AppTag(
                tag = tag,
                borderColor = Color.Transparent,
                contentBackground = if (selected) MaterialTheme.colors.primary.withAlpha(0.1f) else AppTheme.colors.background,
                textColor = if (selected) MaterialTheme.colors.primary else MaterialTheme.colors.secondary,
                fontSize = 12.sp,
                verticalPadding = 8.dp,
                horizontalPadding = 3.5.dp,
                cornerRadius = 4.dp,
                onClick = {
                    if (selected) {
                        // Tapping toggles membership; without a selection list both branches do
                        // nothing.
                        selectedTags?.remove(tag)
                    } else {
                        selectedTags?.add(tag)
                    }
                }
            )
        }
    }
}
