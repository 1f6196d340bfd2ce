/*
 * Renders a horizontally padded price-range filter section: a title with its unit in parentheses
 * sits above a range selector bound to the caller's selection state.
 */
package filterblocks

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.filter.ui.CommonTitle
import app.filter.ui.PriceRangeSelectorStateful
import app.filter.ui.Spacing
import resources.R
import filter.select.RangeParamForFilter

@Composable

fun PriceRangeSelectBlock(
    modifier: Modifier = Modifier,
    priceCentsRangeOptions: List<RangeParamForFilter>,
    priceCentsRangeSelected: MutableState<RangeParamForFilter>,
) {
    // The fixed horizontal padding comes before the caller's modifier, so any padding the caller
    // adds is applied inside it rather than replacing it.
    Column(
        modifier = Modifier.padding(horizontal = Spacing.horizontalPadding).then(modifier),

        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The unit string is wrapped in parentheses and passed as the secondary title text.
        CommonTitle(
            text = stringResource(R.string.filter_price_range),
            additionalText = "(${stringResource(R.string.filter_price_unit)})"
        )

        // The caller's MutableState is passed in unchanged, so any value the selector writes into
        // it is the same state the caller reads.
        PriceRangeSelectorStateful(
            modifier = Modifier.padding(top = 8.dp),
            options = priceCentsRangeOptions,
            selected = priceCentsRangeSelected,
            0,
            5
        )
    }
}
