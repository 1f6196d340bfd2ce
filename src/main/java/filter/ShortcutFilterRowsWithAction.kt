/*
 * Renders the filter state's shortcut groups as stacked shortcut bars. The first bar shares its
 * row with caller-supplied action content. Each bar reads its selection and range values from
 * FilterUiState and sends edits back to it. onQueryChanged is called after range edits and text
 * clears. Nothing is emitted when there are no groups.
 */
package filter

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.netease.huajia.filter.model.ShortcutItem
import filter3.FilterUiState
import app.pricerange.ShortcutFilterBar
import app.category.Category as ShortcutBarConfig

/**
 * Connects one ShortcutFilterBar to FilterUiState. Range changes and text clears mutate the state
 * and then call onQueryChanged themselves. State changes and linked-item clicks only mutate the
 * state here; onQueryChanged is also handed to the bar. enabled controls only whether the bar can
 * expand.
 */
@Composable
private fun InternalShortcutBar(
    filterState: FilterUiState,
    items: List<ShortcutItem>,
    contentPadding: PaddingValues,
    enabled: Boolean,
    onQueryChanged: () -> Unit,
    barConfig: ShortcutBarConfig?
) {
    ShortcutFilterBar(
        items = items,
        state = filterState.selectionState,
        onStateChange = { 
            filterState.updateShortcutState(it)
        },
        contentPadding = contentPadding,
        onQueryChanged = onQueryChanged,
        getRange = { filterState.getShortcutRangeValues(it) },
        onRangeChanged = { key, min, max -> 
            filterState.setShortcutRange(key, min, max)
            onQueryChanged()
        },
        onTextChanged = { key -> 
            filterState.clearShortcut(key)
            onQueryChanged()
        },
        isLinkedItemSelected = { filterState.isShortcutSelected(it) },
        onLinkedValueItemClick = { filterState.applyShortcutItem(it) },
        expandable = enabled,
        pageReferer = barConfig
    )
}

@Composable
fun ShortcutFilterRowsWithAction(
    filterState: FilterUiState,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(start = 0.dp, top = 7.dp, end = 8.dp, bottom = 7.dp),
    enabled: Boolean = true,
    onQueryChanged: () -> Unit,
    barConfig: ShortcutBarConfig?,
    actionContent: @Composable RowScope.() -> Unit
) {
    // With no groups the function returns before the Column, so neither the bars nor actionContent
    // appear.
    val shortcutGroups = filterState.shortcutGroups
    if (shortcutGroups.isEmpty()) return

    Column(modifier = modifier) {
        shortcutGroups.forEachIndexed { index, row ->
            if (index == 0) {
                // Top row: Shortcut Bar + Action Content
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // weight(1f) gives the bar the width left over after actionContent takes its
                    // natural size.
                    Box(modifier = Modifier.weight(1f)) {
                        InternalShortcutBar(
                            filterState = filterState,
                            items = row,
                            contentPadding = contentPadding,
                            enabled = enabled,
                            onQueryChanged = onQueryChanged,
                            barConfig = barConfig
                        )
                    }
                    // actionContent appears only once, to the right of the first bar; later rows
                    // span the full width.
                    actionContent()
                }
            } else {
                // Other rows: Shortcut Bar only
                InternalShortcutBar(
                    filterState = filterState,
                    items = row,
                    contentPadding = contentPadding,
                    enabled = enabled,
                    onQueryChanged = onQueryChanged,
                    barConfig = barConfig
                )
            }
        }
    }
}
