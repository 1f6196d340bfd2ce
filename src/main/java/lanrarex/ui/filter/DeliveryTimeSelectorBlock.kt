/*
 * Renders a titled group of delivery-time tags where at most one option is selected. The choice is
 * held in a caller-owned nullable MutableState: null means nothing is chosen. Each tag compares
 * itself with that value, and a click either stores its option or clears it. Writing the state
 * recomposes every tag so the previous choice turns unselected.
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.filter.ui.CommonTitle
import app.filter.ui.SelectorLayoutConfig
import app.filter.ui.getFilterTagItemMinWidth
import app.filter.ui.Spacing
import com.netease.huajia.R
import app.tag.selectable.AppSelectableTag
import app.tag.selectable.TagSelectStatus
import com.google.accompanist.flowlayout.FlowRow
import com.netease.huajia.lanrarex.model.CommissionFilterOption

@Composable
internal fun DeliveryTimeSelectorBlock(
    modifier: Modifier = Modifier,
    title: String,
    deliveryTimeRangeOptions: List<CommissionFilterOption>,
    deliveryTimeRangeSelected: MutableState<CommissionFilterOption?>
) {
    // The 12 dp padding sits outside the caller's modifier, so anything the caller adds applies
    // within the padded area.
    Column(
        modifier = Modifier.padding(Spacing.spacing12) then modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Unlike the other blocks, the title carries a subtitle read from the string resource
        // deliveryTimeSubtitle.
        CommonTitle(title, subTitle = stringResource(R.string.deliveryTimeSubtitle))
        FlowRow(
            modifier = Modifier.padding(top = 16.dp),
            mainAxisSpacing = Spacing.spacing8,
            crossAxisSpacing = Spacing.spacing8
        ) {
            deliveryTimeRangeOptions.forEach { option ->
                val selected = option == deliveryTimeRangeSelected.value
                AppSelectableTag(
                    name = option.title,
                    tagSelectStatus = if (selected) TagSelectStatus.SELECTED else TagSelectStatus.UNSELECTED,
                    modifier = Modifier.defaultMinSize(minWidth = getFilterTagItemMinWidth()),
                    padding = PaddingValues(8.dp),
                    onClick = remember(deliveryTimeRangeSelected, selected, option) {
                        {
                            // Single choice: tapping the selected option clears the selection
                            deliveryTimeRangeSelected.value = if (selected) null else option
                        }
                    }
                )
            }
        }
    }
}
