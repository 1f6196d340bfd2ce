package app.filter.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.tag.selectable.AppSelectableTag
import app.tag.selectable.TagSelectStatus
import com.google.accompanist.flowlayout.FlowRow
import filter.select.RangeParamForFilter

/**
 * The price ranges as tags, one at most chosen (by id) into [selected]; a tap on the chosen one clears it.
 * [startIndex] and [columns] are taken as the caller passes them.
 */
@Composable
fun PriceRangeSelectorStateful(
    modifier: Modifier,
    options: List<RangeParamForFilter>,
    selected: MutableState<RangeParamForFilter?>,
    startIndex: Int,
    columns: Int,
) {
    FlowRow(
        modifier = modifier.padding(vertical = 8.dp),
        mainAxisSpacing = SelectorLayoutConfig.itemSpacing,
        crossAxisSpacing = SelectorLayoutConfig.itemSpacing,
    ) {
        options.forEach { option ->
            val isSelected = selected.value?.getId() == option.getId()
            AppSelectableTag(
                name = option.title,
                tagSelectStatus = if (isSelected) TagSelectStatus.SELECTED else TagSelectStatus.UNSELECTED,
                onClick = { selected.value = if (isSelected) null else option },
            )
        }
    }
}
