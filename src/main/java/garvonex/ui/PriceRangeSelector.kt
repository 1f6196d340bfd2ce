package garvonex.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.filter.ui.CommonTitle
import app.filter.ui.Spacing
import app.filter.ui.getFilterTagItemMinWidth
import app.tag.selectable.AppSelectableTag
import app.tag.selectable.TagSelectStatus
import filter.select.RangeParamForFilter

/** The price ranges under [title] as tags, at most one chosen (by id); a tap on the chosen one hands back null. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun PriceRangeSelector(
    title: String,
    list: List<RangeParamForFilter>,
    range: RangeParamForFilter?,
    onSelected: (RangeParamForFilter?) -> Unit,
) {
    Column(modifier = Modifier.padding(Spacing.spacing12)) {
        CommonTitle(title = title)
        FlowRow(
            modifier = Modifier.padding(top = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(Spacing.spacing8),
            verticalArrangement = Arrangement.spacedBy(Spacing.spacing8),
        ) {
            list.forEach { option ->
                val isSelected = range?.getId() == option.getId()
                AppSelectableTag(
                    name = option.title,
                    tagSelectStatus = if (isSelected) TagSelectStatus.SELECTED else TagSelectStatus.UNSELECTED,
                    onClick = { onSelected(if (isSelected) null else option) },
                    modifier = Modifier.widthIn(min = getFilterTagItemMinWidth()),
                    padding = PaddingValues(8.dp),
                )
            }
        }
    }
}
