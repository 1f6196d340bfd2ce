/*
 * Holds composable lambdas as fields of one object, so each is created once and callers share the
 * same instances. The hour and minute item lambdas each forward to showColumnItemLayout with
 * identical arguments, so both kinds of cell look the same. rangePickerContent draws
 * hourMinuteRangePicker on a full-width themed background with a fixed preset range.
 */
package rangepicker

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

internal object HourMinuteRangePickerSingletons {

    /**
     * The lambda takes (modifier, item, focused), but showColumnItemLayout receives them as
     * (modifier, focused, item).
     */
    val hourItemLambda: @Composable (Modifier, HourMinute, Boolean) -> Unit = { modifier, item, focused ->
        hourItem(modifier, item, focused)
    }
    val minuteItemLambda: @Composable (Modifier, HourMinute, Boolean) -> Unit = { modifier, item, focused ->
        minuteItem(modifier, item, focused)
    }

    @Composable
    private fun hourItem(modifier: Modifier, item: HourMinute, focused: Boolean) {
        showColumnItemLayout(modifier, focused, item)
    }

    @Composable
    private fun minuteItem(modifier: Modifier, item: HourMinute, focused: Boolean) {
        showColumnItemLayout(modifier, focused, item)
    }

    private val rangePickerContentLambda: @Composable () -> Unit = {
        rangePickerContent()
    }

    @Composable
    private fun rangePickerContent() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppTheme.colors.background),
            contentAlignment = Alignment.TopStart,
        ) {
            // The range starts at 19:00 and ends at 22:00; every change is passed to ignoreRange,
            // which drops it, so the selection is stored nowhere here.
            hourMinuteRangePicker(
                startTime = HourMinute(hourOfDay = 19, minuteOfHour = 0),
                endTime = HourMinute(hourOfDay = 22, minuteOfHour = 0),
                onRangeChange = ::ignoreRange,
            )
        }
    }

    private fun ignoreRange(start: HourMinute, end: HourMinute) {
    }
}
