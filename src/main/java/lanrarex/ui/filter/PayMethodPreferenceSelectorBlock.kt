/*
 * Renders a titled, wrapping group of payment-method tags that allows several choices at once. The
 * chosen options are kept in a caller-owned MutableState list. Every tag checks its own membership
 * in that list to pick SELECTED or UNSELECTED, and a tap replaces the list with a copy that has
 * the option toggled, so the block recomposes with the new state.
 */
package lanrarex.ui.filter

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.filter.ui.CommonTitle
import app.filter.ui.SelectorLayoutConfig
import app.filter.ui.getFilterTagItemMinWidth
import app.filter.ui.Spacing
import app.tag.selectable.AppSelectableTag
import app.tag.selectable.TagSelectStatus
import com.google.accompanist.flowlayout.FlowRow
import com.netease.huajia.lanrarex.model.CommissionFilterOption

@Composable
internal fun PayMethodPreferenceSelectorBlock(
    modifier: Modifier = Modifier,
    title: String,
    payMethodOptions: List<CommissionFilterOption>,
    selectedPayMethod: MutableState<List<CommissionFilterOption>>
) {
    // The padding precedes the passed modifier, so the caller's modifiers act on the content
    // inside the inset.
    Column(
        modifier = Modifier.padding(Spacing.spacing12) then modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CommonTitle(title)
        FlowRow(
            modifier = Modifier.padding(top = 16.dp),
            mainAxisSpacing = Spacing.spacing8,
            crossAxisSpacing = Spacing.spacing8
        ) {
            payMethodOptions.forEach { option ->
                val selected = selectedPayMethod.value.contains(option)
                AppSelectableTag(
                    name = option.title,
                    tagSelectStatus = if (selected) TagSelectStatus.SELECTED else TagSelectStatus.UNSELECTED,
                    modifier = Modifier.defaultMinSize(minWidth = getFilterTagItemMinWidth()),
                    padding = PaddingValues(8.dp),
                    onClick = remember(selectedPayMethod, selected, option) {
                        {
                            // Copying before the change keeps the old list untouched and gives
                            // MutableState a new value to detect; with [X, Y] selected, tapping X
                            // yields [Y].
                            selectedPayMethod.value = selectedPayMethod.value.toMutableList().let {
                                if (selected) {
                                    // Only the first equal entry is removed, so a duplicated entry
                                    // keeps the tag marked selected.
                                    it.remove(option)
                                } else {
                                    it.add(option)
                                }
                                it
                            }
                        }
                    }
                )
            }
        }
    }
}
