/*
 * Draws a titled, wrapping row of selectable tags for a list of filter options. It holds no state
 * of its own: the caller owns selectedOptions and must update it in onOptionClick for a tap to
 * change what is shown.
 */
package com.netease.huajia.filter.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.filter.ui.CommonTitle
import app.filter.ui.SelectorLayoutConfig
import app.tag.selectable.AppSelectableTag
import app.tag.selectable.TagSelectStatus
import com.google.accompanist.flowlayout.FlowRow
import com.netease.huajia.filter.model.CommonFilterOption

/** A titled row of tags; a tag shows selected when [selectedOptions] holds its value, a tap goes to [onOptionClick]. */
@Composable
fun MultiSelectFilter(
    title: String,
    options: List<CommonFilterOption>,
    selectedOptions: List<CommonFilterOption>,
    onOptionClick: (CommonFilterOption) -> Unit,
) {
    Column(modifier = Modifier.padding(SelectorLayoutConfig.horizontalPadding)) {
        CommonTitle(title)
        FlowRow(
            modifier = Modifier.padding(top = 16.dp),
            mainAxisSpacing = SelectorLayoutConfig.itemSpacing,
            crossAxisSpacing = SelectorLayoutConfig.itemSpacing,
        ) {
            options.forEach { option ->
                val selected = selectedOptions.any { it.value == option.value }
                AppSelectableTag(
                    name = option.title,
                    tagSelectStatus = if (selected) TagSelectStatus.SELECTED else TagSelectStatus.UNSELECTED,
                    onClick = { onOptionClick(option) },
                )
            }
        }
    }
}
