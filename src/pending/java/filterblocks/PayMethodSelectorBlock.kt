/*
 * Renders a titled set of pay-method tags in a wrapping row and keeps a caller-owned MutableState
 * list of chosen options in step with taps. PayMethodSelectorBlock lays out the title and FlowRow,
 * buildPayMethodOptions emits one tag per option and derives its status from the shared list by
 * id, and togglePayMethod replaces that list with a copy that has the tapped option added or
 * removed. The caller owns the state, so it can read the updated choices after any tap.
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
fun PayMethodSelectorBlock(
    modifier: Modifier = Modifier,
    payMethods: List<PreferencesForSelect>,
    payMethodSelected: MutableState<List<PreferencesForSelect>>,
) {
    // With no options, nothing is emitted, not even the title, so the block takes no space.
    if (payMethods.isEmpty()) return

    // The 12-spacing padding comes before the caller's modifier in the chain, so caller modifiers
    // apply inside that padding.
    Column(
        modifier = Modifier
            .padding(Spacing.instance.getSpacing12())
            .then(modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        CommonTitle(stringResource(BaseMessageData.payMethodTitle))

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
            buildPayMethodOptions(payMethods, payMethodSelected)
        }
    }
}

@Composable
private fun buildPayMethodOptions(
    payMethods: List<PreferencesForSelect>,
    payMethodSelected: MutableState<List<PreferencesForSelect>>,
) {
    // Membership is checked by id rather than by object equality, so a stored option and a fresh
    // one with the same id match; e.g. a state of [id 3] marks the option with id 3 SELECTED.
    payMethods.forEach { select ->
        val selected = payMethodSelected.value.map { it.id }.contains(select.id)
        // The click lambda captures the `selected` value computed during this composition, and the
        // toggle acts on that snapshot.
        AppSelectableTag(
            label = select.name,
            status = if (selected) TagSelectStatus.SELECTED else TagSelectStatus.UNSELECTED,
            onClick = {
                togglePayMethod(
                    payMethodSelected = payMethodSelected,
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

private fun togglePayMethod(
    payMethodSelected: MutableState<List<PreferencesForSelect>>,
    selected: Boolean,
    select: PreferencesForSelect
) {
    // A copy is built and then assigned, rather than changing the list in place, so the state gets
    // a new value and its readers recompose.
    val newList = payMethodSelected.value.toMutableList()
    if (selected) {
        // Removal looks up the first entry with the same id, so an equal-id object from another
        // source is still removed.
        newList.find { it.id == select.id }?.let {
            newList.remove(it)
        }
    } else {
        // New choices are appended, so the list keeps tap order; e.g. tapping B and then A gives
        // [B, A].
        newList.add(select)
    }
    payMethodSelected.value = newList
}
