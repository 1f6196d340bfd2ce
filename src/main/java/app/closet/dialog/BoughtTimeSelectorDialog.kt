/*
 * Opens a shared time picker for editing a purchase time, limited to a fixed earliest day up to
 * the current moment.
 */
package app.closet.dialog

import androidx.compose.runtime.Composable
import calendar.commonTimeSelectDialog
import java.util.Calendar

@Composable
fun BoughtTimeSelectorDialog(shouldShow: Boolean, setShouldShowToFalse: () -> Unit, selectedTime: Long?, onConfirmClicked: (Long) -> Unit) {
    val calendar = Calendar.getInstance()
    // Calendar months are zero-based, so 0 is January; hour, minute and second keep the current
    // time of day, since set(year, month, day) leaves them unchanged.
    calendar.set(2000, 0, 1)
    // With no saved time, the picker starts at now, the top of the range.
    commonTimeSelectDialog(
        shouldShow, setShouldShowToFalse,
        title = "修改购买时间", initialMillis = selectedTime ?: System.currentTimeMillis(), range = LongRange(calendar.timeInMillis, System.currentTimeMillis()),
        onConfirm = onConfirmClicked
    )
}
