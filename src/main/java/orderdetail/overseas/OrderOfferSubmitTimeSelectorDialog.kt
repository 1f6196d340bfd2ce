/*
 * Wraps commonTimeSelectDialog as a completion-time picker. It opens on the given date, or on the
 * current time when date is null, and hands a confirmed timestamp back as a Date before closing.
 */
package orderdetail.overseas

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import calendar.commonTimeSelectDialog
import com.netease.huajia.R
import java.util.Date

@Composable
fun OrderOfferSubmitTimeSelectorDialog(
    date: Date?,
    shouldShow: Boolean,
    setShouldShowToFalse: () -> Unit,
    onConfirmClicked: (Date) -> Unit
) {
    // The time is read once per composition and used as both the fallback start time and the lower
    // end of the range, so the two match.
    val currentTimeMillis = System.currentTimeMillis()
    commonTimeSelectDialog(
        isDialogOpen = shouldShow,
        onDismissRequest = setShouldShowToFalse,
        initialMillis = remember(date?.time) { mutableStateOf(date?.time) }.value ?: currentTimeMillis,
        title = stringResource(R.string.choose_completion_time),
        // Dates can be picked from now up to 180 days ahead.
        range = currentTimeMillis..currentTimeMillis + 15552000000L,
    ) { timeStamp ->
        onConfirmClicked(Date(timeStamp))
        setShouldShowToFalse()
    }
}
