/*
 * Renders a titled delivery time range filter. Its options, the nullable selection state and the
 * enabled flag are handed to the shared renderTimeRangeSelector, which handles the selecting
 * itself. This block only skips rendering for an empty option list and sets the padding and
 * titles.
 */
package filterblocks

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.filter.ui.CommonTitle
import app.filter.ui.Spacing
import app.filter.ui.renderTimeRangeSelector
import bi.Res
import filter.select.RangeParamForFilter

@Composable
fun DeliveryTimeRangeSelectBlock(
    modifier: Modifier = Modifier,
    deliveryTimeRangeOptions: List<RangeParamForFilter>,
    deliveryTimeRangeSelected: MutableState<RangeParamForFilter?>,
    isEnabled: Boolean,
) {
    // With no options nothing is drawn, so the selector is never called with an empty list.
    if (deliveryTimeRangeOptions.isEmpty()) {
        return
    }
    Column(
        modifier = Modifier
            .padding(Spacing.spacing12)
            .then(modifier)
    ) {
        CommonTitle(
            title = stringResource(Res.string.ui_delivery_time),
            subtitle = stringResource(Res.string.ui_delivery_time_subtitle)
        )

        // The caller's MutableState object itself is passed, not its value, so whatever the
        // selector stores there is seen by the caller. isEnabled is forwarded unchanged as enable.
        renderTimeRangeSelector(
            timeRangeOptions = deliveryTimeRangeOptions,
            rangeParamForFilterSelect = deliveryTimeRangeSelected,
            enable = isEnabled,
            modifier = Modifier.padding(top = 8.dp),
            caption = "完稿天数"
        )
    }
}
