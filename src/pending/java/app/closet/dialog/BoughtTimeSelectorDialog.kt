package app.closet.dialog

import androidx.compose.runtime.Composable
import calendar.commonDateSelectDialog
import java.util.Calendar

@Composable
fun BoughtTimeSelectorDialog(shouldShow: Boolean, setShouldShowToFalse: () -> Unit, selectedTime: Long?, onConfirmClicked: (Long) -> Unit) {
    val calendar = Calendar.getInstance()
    // Calendar months are zero-based, so this is January 1, 2000. The time-of-day fields keep the
    // current clock values.
    calendar.set(2000, 0, 1)
    // The range ends at the current time, so a future purchase time cannot be chosen.
    commonDateSelectDialog(
        shouldShow, setShouldShowToFalse,
        title = "修改购买时间", value = selectedTime, dateRange = LongRange(calendar.timeInMillis, System.currentTimeMillis()),
        onDismiss = setShouldShowToFalse, showTime = true, showSelectButton = true,
        onConfirmClicked = onConfirmClicked
    )
}
