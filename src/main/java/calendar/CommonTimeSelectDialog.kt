package calendar

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppButtonLarge
import app.dialog.BottomSheetDialog
import app.dialog.dialogDefaultTopBar
import common.CommonStrings
import rangepicker.TimePickerLayout
import rangepicker.TimePickerLayoutData
import rangepicker.toEpochMillis
import time.TimeUtils

/**
 * A bottom sheet picking a date and time from [initialMillis]; confirm hands back the picked time kept within [range].
 * Written from its caller (the off-site order form's deadline), over the time picker the invitation's time sheet uses.
 */
@Composable
fun commonTimeSelectDialog(
    isDialogOpen: Boolean,
    onDismissRequest: () -> Unit,
    initialMillis: Long,
    title: String,
    range: LongRange,
    onConfirm: (Long) -> Unit,
) {
    BottomSheetDialog(show = isDialogOpen, onDismiss = onDismissRequest) {
        Column {
            dialogDefaultTopBar(title = title, onClose = onDismissRequest)
            val picked = remember(initialMillis) { mutableLongStateOf(initialMillis) }
            // The picker's row fills the height it is given: held to its wheels' height, the confirm below stays shown.
            Box(Modifier.height(IntrinsicSize.Max)) {
                TimePickerLayout(
                    selectedData = TimePickerLayoutData.fromMillis(picked.longValue),
                    startingDate = TimePickerLayoutData.ofYear(TimeUtils.getCalendar(range.first).get(java.util.Calendar.YEAR)),
                    onSelectedChanged = { picked.longValue = it.toEpochMillis() },
                )
            }
            AppButtonLarge(
                text = stringResource(CommonStrings.confirm),
                modifier = Modifier.padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 8.dp),
                onClick = { onConfirm(picked.longValue.coerceIn(range)) },
            )
        }
    }
}
