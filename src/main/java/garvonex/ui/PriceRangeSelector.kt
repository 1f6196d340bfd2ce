package garvonex.ui

import androidx.compose.runtime.Composable
import filter.select.RangeParamForFilter
import fenvovia.ui.PriceRangeSelectorBlock

/** The store filter's price ranges under [title]: the price list filter's block, the chosen range handed back. */
@Composable
fun PriceRangeSelector(
    title: String,
    list: List<RangeParamForFilter>,
    range: RangeParamForFilter?,
    onSelected: (RangeParamForFilter?) -> Unit,
) {
    PriceRangeSelectorBlock(
        title = title,
        priceCentsRangeOptions = list,
        selectedRange = range,
        onSelectedPriceCentsRangeChanged = onSelected,
    )
}
