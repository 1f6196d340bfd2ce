/*
 * Renders a single-select group of delivery method tags bound to a nullable MutableState, where
 * null means nothing is chosen. Each option's status comes from comparing it with the current
 * value by equality. Tapping an option replaces any earlier choice, and tapping the chosen option
 * clears the state back to null. The block draws nothing when there are no options.
 */
package filterblocks

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.filter.ui.CommonTitle
import app.filter.ui.Spacing
import app.filter.ui.selectableTagMinWidth
import app.tag.selectable.AppSelectableTag
import app.tag.selectable.TagSelectStatus
import bi.Res
import com.google.accompanist.flowlayout.FlowRow
import com.netease.huajia.products.model.PreferencesForSelect

@Composable
fun DeliveryMethodSelectorBlock(
    modifier: Modifier = Modifier,
    deliveryMethodOptions: List<PreferencesForSelect>,
    deliveryMethodSelected: MutableState<PreferencesForSelect?>,
) {
    // Returning before the Column means an empty list emits no title, no padding and no tags.
    if (deliveryMethodOptions.isEmpty()) {
        return
    }
    Column(
        modifier = Modifier
            .padding(Spacing.spacing12)
            .then(modifier)
    ) {
        CommonTitle(
            title = stringResource(Res.string.select_delivery_method),
            subtitle = "(${stringResource(Res.string.tip_default_select)})",
        )
        FlowRow(
            modifier = Modifier.padding(top = 16.dp),
            mainAxisSpacing = Spacing.spacing8,
            crossAxisSpacing = Spacing.spacing8,
        ) {
            deliveryMethodOptions.forEach {
                // Because each option is compared with one selected value, at most one tag is
                // marked SELECTED, unless the options list contains equal entries.
                val isSelected = it == deliveryMethodSelected.value
                AppSelectableTag(
                    text = it.name,
                    selectStatus = if (isSelected) TagSelectStatus.SELECTED else TagSelectStatus.UNSELECTED,
                    onValueChanged = {
                        // Tapping the selected option clears the selection
                        deliveryMethodSelected.value = if (isSelected) null else it
                    },
                    modifier = Modifier.widthIn(min = selectableTagMinWidth()),
                    contentPadding = PaddingValues(8.dp),
                )
            }
        }
    }
}
