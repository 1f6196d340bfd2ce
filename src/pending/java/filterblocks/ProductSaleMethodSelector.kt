/*
 * Shows a sale-method filter section as a title above a wrapping row of selectable tags, one tag
 * per option. Nothing at all is drawn when the option list is empty.
 * ProductSaleMethodSelectorBlock lays out the title and the FlowRow, and SaleMethodOptionList
 * emits the tags. Every tag equal to the current option is shown as selected. A click does not
 * change any selection here; it is only reported to onOptionClicked, so the caller must pass a new
 * option back before the tags change.
 */
package filterblocks

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.filter.ui.CommonTitle
import app.filter.ui.Spacing
import app.filter.ui.filterTagItemMinWidth
import app.tag.selectable.AppSelectableTag
import app.tag.selectable.TagSelectStatus
import com.google.accompanist.flowlayout.FlowRow
import resources.R
import com.netease.huajia.filter.model.CommonFilterOption

@Composable

fun ProductSaleMethodSelectorBlock(
    modifier: Modifier = Modifier,
    options: List<CommonFilterOption>,
    option: CommonFilterOption?,
    onOptionClicked: (CommonFilterOption, Boolean) -> Unit,
) {
    // Returning before the Column also drops the title, so an empty list leaves neither a heading
    // nor a gap.
    if (options.isEmpty()) return

    // The caller's modifier is chained after the built-in horizontal padding, so it adds to that
    // padding instead of overriding it.
    Column(
        modifier = Modifier.padding(horizontal = Spacing.horizontalPadding).then(modifier),

        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CommonTitle(
            text = stringResource(R.string.filter_sale_method),
        )

        FlowRow(
            modifier = Modifier.padding(top = 16.dp),
            mainAxisSpacing = Spacing.spacing8,
            crossAxisSpacing = Spacing.spacing8
        ) {
            SaleMethodOptionList(
                options = options,
                option = option,
                onOptionClicked = onOptionClicked
            )
        }
    }
}

/**
 * Emits the tags straight into the enclosing FlowRow, which wraps them onto new lines.
 */
@Composable
private fun SaleMethodOptionList(
    options: List<CommonFilterOption>,
    option: CommonFilterOption?,

    onOptionClicked: (CommonFilterOption, Boolean) -> Unit
) {
    for (itemOption in options) {
        // Matching uses equals, so when option is null no tag is selected.
        val isSelected = itemOption == option
        // The Boolean passed on click is the requested new state. Clicking a selected tag sends
        // false, and clicking an unselected tag sends true.
        AppSelectableTag(
            text = itemOption.title,
            status = if (isSelected) TagSelectStatus.SELECTED else TagSelectStatus.UNSELECTED,
            onClick = {
                onOptionClicked(itemOption, !isSelected)
            },
            modifier = Modifier.widthIn(min = filterTagItemMinWidth),
            contentPadding = PaddingValues(8.dp)
        )
    }
}
