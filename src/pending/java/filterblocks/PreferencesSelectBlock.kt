/*
 * Shows a titled group of preference tags that wrap across lines, and records which ones are
 * chosen in a list held by the caller's MutableState. PreferencesSelectBlock draws the title and
 * the FlowRow. buildPreferenceOptions adds a tag for each option and works out whether it is
 * selected by matching ids against that list. togglePreference then writes back a new list with
 * the tapped option removed or added, and this write makes the block and any other reader of the
 * state recompose.
 */
package filterblocks

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.filter.ui.CommonTitle
import app.filter.ui.SelectorLayoutConfig
import app.filter.ui.Spacing
import app.resources.BaseMessageData
import app.tag.selectable.AppSelectableTag
import app.tag.selectable.TagSelectStatus
import com.google.accompanist.flowlayout.FlowRow
import com.netease.huajia.products.model.PreferencesForSelect

@Composable
fun PreferencesSelectBlock(
    modifier: Modifier = Modifier,
    preferencesOptions: List<PreferencesForSelect>,
    preferencesSelected: MutableState<List<PreferencesForSelect>>,
) {
    // An empty option list returns before any layout, so neither the title nor the row appears.
    if (preferencesOptions.isEmpty()) return

    // Modifier.padding(...).then(modifier) puts the caller's modifier after the block's own
    // spacing, so it sits inside that padding.
    Column(
        modifier = Modifier
            .padding(Spacing.instance.getSpacing12())
            .then(modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        CommonTitle(stringResource(BaseMessageData.preferencesTitle))

        FlowRow(
            modifier = Modifier.padding(
                start = 0.dp,
                top = 16.dp,
                end = 0.dp,
                bottom = 0.dp
            ),
            mainAxisSpacing = Spacing.instance.getSpacing16(),
            crossAxisSpacing = Spacing.instance.getSpacing16(),
        ) {
            buildPreferenceOptions(preferencesOptions, preferencesSelected)
        }
    }
}

@Composable
private fun buildPreferenceOptions(
    preferencesOptions: List<PreferencesForSelect>,
    preferencesSelected: MutableState<List<PreferencesForSelect>>,
) {
    // Options are drawn in the order they are given. The selected state comes from id matching,
    // not from the position of the selected list, so a selection list in a different order still
    // marks the right tags.
    preferencesOptions.forEach { select ->
        val selected = preferencesSelected.value.map { it.id }.contains(select.id)
        AppSelectableTag(
            label = select.name,
            status = if (selected) TagSelectStatus.SELECTED else TagSelectStatus.UNSELECTED,
            onClick = {
                togglePreference(
                    payMethodSelected = preferencesSelected,
                    selected = selected,
                    select = select
                )
            },
            modifier = Modifier.defaultMinSize(
                minWidth = SelectorLayoutConfig.filterTagItemMinWidth
            ),
            contentPadding = PaddingValues(8.dp)
        )
    }
}

private fun togglePreference(
    payMethodSelected: MutableState<List<PreferencesForSelect>>,
    selected: Boolean,
    select: PreferencesForSelect
) {
    // The toggle works on a copy and finishes by assigning a new list, which is what lets the
    // MutableState report a change.
    val newList = payMethodSelected.value.toMutableList()
    if (selected) {
        // This branch finds the entry by id, so it removes the stored entry even if the tapped
        // object is a different instance; if no id matches, the list is left unchanged.
        newList.find { it.id == select.id }?.let {
            newList.remove(it)
        }
    } else {
        // Added options go at the end, so the selection list keeps the order in which options were
        // tapped.
        newList.add(select)
    }
    payMethodSelected.value = newList
}
