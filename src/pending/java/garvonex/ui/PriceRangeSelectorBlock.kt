/*
 * Shows a heading above a price range selector, passing in the range options and the current
 * selection (null for none), and forwarding each choice to the callback without holding any state
 * of its own.
 */
package garvonex.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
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
    onSelectedPriceCentsRangeChanged: (RangeParamForFilter) -> Unit
) {
    // The spacing12 padding comes before the caller's modifier, so the caller's modifiers apply
    // inside that padding and do not replace it.
    Column(
        modifier = Modifier
            .padding(Spacing.instance.spacing12)
            .then(modifier)
    ) {
        CommonTitle(title = title)
        // Kotlin accepts the unnamed integers after named arguments only while every named
        // argument stays in its own position, so reordering the named ones breaks this call.
        PriceRangeSelectorForFilter(
            modifier = Modifier.padding(top = 8.dp),
            options = priceCentsRangeOptions,
            selectedRange = selectedRange,
            0,
            5,
            onSelectedRangeChanged = onSelectedPriceCentsRangeChanged
        )
    }
}
