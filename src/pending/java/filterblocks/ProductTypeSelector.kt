/*
 * Builds the product-type filter section: a title followed by a FlowRow of selectable tags, one
 * tag per option. An empty list produces no output. ProductTypeSelectorBlock owns the layout and
 * ProductTypeOptionList creates a tag for each option. A tag is highlighted when it equals the
 * current filter. Clicks only call onOptionClicked with the option and its toggled state, so the
 * highlighted tag changes only after the caller supplies an updated filter on recomposition.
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
import com.netease.huajia.home_products.viewmodel.ProductTypeOptionForFilter

@Composable

fun ProductTypeSelectorBlock(
    modifier: Modifier = Modifier,
    options: List<ProductTypeOptionForFilter>,
    filter: ProductTypeOptionForFilter?,
    onOptionClicked: (ProductTypeOptionForFilter, Boolean) -> Unit
) {
    // The early return skips the title as well, so the section disappears completely when there is
    // nothing to choose.
    if (options.isEmpty()) return

    // The horizontal padding is applied first and the caller's modifier then wraps inside it.
    Column(
        modifier = Modifier.padding(horizontal = Spacing.horizontalPadding).then(modifier),

        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CommonTitle(
            text = stringResource(R.string.filter_product_type),
        )

        FlowRow(
            modifier = Modifier.padding(top = 16.dp),
            mainAxisSpacing = Spacing.spacing8,
            crossAxisSpacing = Spacing.spacing8
        ) {
            ProductTypeOptionList(
                options = options,
                filter = filter,
                onOptionClicked = onOptionClicked
            )
        }
    }
}

/**
 * Runs inside the FlowRow scope of the caller, so each tag becomes one item that the row can wrap.
 */
@Composable
private fun ProductTypeOptionList(
    options: List<ProductTypeOptionForFilter>,
    filter: ProductTypeOptionForFilter?,

    onOptionClicked: (ProductTypeOptionForFilter, Boolean) -> Unit
) {
    for (itemOption in options) {
        // When filter is null, no option is equal to it and every tag is shown as unselected.
        val isSelected = itemOption == filter
        // For example, clicking the tag that equals filter reports (that option, false), and
        // clicking any other tag reports (that option, true). The minimum width keeps short titles
        // from giving narrow tags.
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
