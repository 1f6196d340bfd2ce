/*
 * Draws one filter block: a title above a price range selector, inside a padded column. The
 * options and the current selection go to PriceRangeSelectorForFilter, and the range the user
 * picks, or null, comes back through onSelectedPriceCentsRangeChanged. The block holds no state of
 * its own, so the caller must pass the new selection back in as selectedRange or the shown
 * selection will not change.
 */
package fenvovia.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.filter.ui.CommonTitle
import app.filter.ui.PriceRangeSelectorForFilter
import app.filter.ui.Spacing
import filter.select.RangeParamForFilter

@Composable
fun PriceRangeSelectorBlock(
    modifier: Modifier = Modifier,
    title: String,
    priceCentsRangeOptions: List<RangeParamForFilter>,
    selectedRange: RangeParamForFilter?,
    onSelectedPriceCentsRangeChanged: (RangeParamForFilter?) -> Unit,
) {
    // The fixed padding comes first in the modifier chain, so a background or size in the caller's
    // modifier applies inside that padding, not around it.
    Column(
        modifier = Modifier
            .padding(Spacing.spacing12)
            .then(modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // 标题
        CommonTitle(title = title)
        // 价格区间选择
        PriceRangeSelectorForFilter(
            modifier = Modifier.padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp),
            selectablePriceCentsRangeList = priceCentsRangeOptions,
            selectedPriceCentsRange = selectedRange,
            0,
            5,
            onSelectedPriceCentsRangeChanged = onSelectedPriceCentsRangeChanged,
        )
    }
}
