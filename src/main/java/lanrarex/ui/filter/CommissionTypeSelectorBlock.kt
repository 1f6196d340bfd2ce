/*
 * Renders a titled, wrapping group of commission-type tags where any number can be selected at
 * once. The selection lives in a caller-owned MutableState list. Each tag's look comes from
 * whether its option is in that list, and a click assigns a new list with the option added or
 * removed, which recomposes the block.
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
import com.netease.huajia.lanrarex.model.CommissionTypeFilterOption

@Composable
internal fun CommissionTypeSelectorBlock(
    modifier: Modifier = Modifier,
    title: String,
    typeOptions: List<CommissionTypeFilterOption>,
    selectedType: MutableState<List<CommissionTypeFilterOption>>
) {
    // Padding comes first in the chain, so sizing or backgrounds from the caller's modifier apply
    // inside that inset.
    Column(
        modifier = Modifier.padding(Spacing.spacing12) then modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CommonTitle(title)
        // Tags wrap onto new lines when a row is full, with the same Spacing.spacing8 gap between
        // tags and between lines.
        FlowRow(
            modifier = Modifier.padding(top = 16.dp),
            mainAxisSpacing = Spacing.spacing8,
            crossAxisSpacing = Spacing.spacing8
        ) {
            typeOptions.forEach { option ->
                val selected = selectedType.value.contains(option)
                AppSelectableTag(
                    name = option.name,
                    tagSelectStatus = if (selected) TagSelectStatus.SELECTED else TagSelectStatus.UNSELECTED,
                    modifier = Modifier.defaultMinSize(minWidth = getFilterTagItemMinWidth()),
                    padding = PaddingValues(8.dp),
                    onClick = remember(selectedType, selected, option) {
                        {
                            // A new list is assigned instead of mutating in place, because
                            // MutableState only notifies readers when its value is replaced;
                            // tapping B with [A] selected gives [A, B].
                            selectedType.value = selectedType.value.toMutableList().let {
                                if (selected) {
                                    // remove drops only the first equal element, so a duplicated
                                    // option would still show as selected.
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
