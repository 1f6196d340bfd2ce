/*
 * Shows a title and a price range selector under it, passing the caller's options and selection
 * state through unchanged. The chosen range is stored in the caller's MutableState, so the parent
 * reads the result from that state.
 */
package lanrarex.ui.filter

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.filter.ui.CommonTitle
import app.filter.ui.PriceRangeSelectorStateful
import app.filter.ui.SelectorLayoutConfig
import com.netease.huajia.R
import filter.select.RangeParamForFilter

@Composable
fun PriceRangeSelectorBlock(
    modifier: Modifier = Modifier,
    title: String,
    priceCentsRangeOptions: List<RangeParamForFilter>,
    priceCentsRangeSelected: MutableState<RangeParamForFilter?>,
) {
    // Unlike the artwork purpose block, there is no empty-list check here, so the title still
    // appears when no options are given.
    Column(modifier = Modifier.padding(SelectorLayoutConfig.horizontalPadding).then(modifier)) {
        CommonTitle(title, subTitle = "(" + stringResource(R.string.min_to_max) + ")")
        PriceRangeSelectorStateful(
            Modifier.padding(top = 8.dp),
            priceCentsRangeOptions,
            priceCentsRangeSelected,
            0,
            5
        )
    }
}
