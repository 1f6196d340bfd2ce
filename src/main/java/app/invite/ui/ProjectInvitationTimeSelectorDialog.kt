/*
 * Bottom sheet for picking an invitation time, made of a top bar, a time picker and a confirm
 * button. The picked value lives in a local millisecond state, seeded from time or from the
 * current clock when time is null. Picker changes only update that state, and the value reaches
 * the caller only through onConfirmClicked. Closing the top bar or dismissing the sheet drops the
 * pick.
 */
package app.invite.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppButtonLarge
import app.dialog.BottomSheetDialog
import app.dialog.dialogDefaultTopBar as DialogDefaultTopBar
import app.ui.spacer.FilledWeakSpacer
import rangepicker.TimePickerLayoutData
import rangepicker.TimePickerLayout
import rangepicker.toEpochMillis
import com.netease.huajia.R.string as StringRes
import common.CommonStrings
import time.TimeUtils
import java.util.Calendar

@Composable
fun ProjectInvitationTimeSelectorDialog(
    show: Boolean,
    setShouldShowToFalse : () -> Unit,
    time: Long?,
    onConfirmClicked:(Long) -> Unit
) {

    BottomSheetDialog(
        show = show,
        onDismiss = setShouldShowToFalse,
        content = { Column {
            DialogDefaultTopBar(
                title = stringResource(StringRes.time_selector_title),
                onClose = setShouldShowToFalse,
            )
            // Keyed on time, so a new time from the caller resets the draft, while other
            // recompositions keep the user's pick.
            val state = remember(time) {
                mutableLongStateOf(time ?: System.currentTimeMillis())
            }
            TimePickerLayout(
                selectedData = TimePickerLayoutData.fromMillis(state.longValue),
                startingDate = TimePickerLayoutData.ofYear(TimeUtils
                    .getCalendar(System.currentTimeMillis())
                    .get(Calendar.YEAR)),
                onSelectedChanged = {
                    state.longValue = it.toEpochMillis()
                }
            )
            FilledWeakSpacer()

            // Confirm does not close the sheet by itself. The caller receives the epoch millis and
            // decides whether to hide it.
            AppButtonLarge(
                text = stringResource(CommonStrings.confirm),
                modifier = Modifier
                    .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 8.dp),
                onClick = {
                    onConfirmClicked(state.longValue)
                }
            )
        } },
    )
}
