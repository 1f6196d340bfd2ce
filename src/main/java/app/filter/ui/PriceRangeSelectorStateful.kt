package app.filter.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import filter.select.RangeParamForFilter

/** The price range picker ([PriceRangeSelectorForFilter]) by the names its commission callers give it. */
@Composable
fun PriceRangeSelectorStateful(
    modifier: Modifier,
    options: List<RangeParamForFilter>,
    selected: MutableState<RangeParamForFilter?>,
    decimalPlaces: Int,
    maxLength: Int,
) {
    PriceRangeSelectorForFilter(modifier, options, selected, decimalPlaces, maxLength)
}
