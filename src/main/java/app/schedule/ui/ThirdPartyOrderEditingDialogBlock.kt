/*
 * Shows the editing dialogs for a third-party order, each opened and closed by flags on the view
 * model's uiState. A loading dialog covers submission, a text dialog edits the note, and a date
 * dialog picks the deadline. The confirm callbacks write the result into state and clear the flag
 * that opened the dialog.
 */
package app.schedule.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.dialog.showLoadingDialog
import app.dialog.TextInputDialog as textInputDialog
import common.CommonStrings
import buyer.schedule.ThirdPartyOrderEditingViewModel
import calendar.commonTimeSelectDialog

@Composable
fun ThirdPartyOrderEditingDialogBlock(viewModel: ThirdPartyOrderEditingViewModel = viewModel()) {
    val state = viewModel.uiState
    showLoadingDialog(state.submitting)
    // Until config is available, the length cap falls back to Int.MAX_VALUE, and an empty note is
    // accepted.
    textInputDialog(
        shouldShow = state.edited,
        title = "填写备注",
        initialText = state.note ?: "",
        hint = stringResource(CommonStrings.noteHint),
        maxLength = state.config?.noteLengthMax ?: Int.MAX_VALUE,
        allowEmpty = true,
        setShouldShowToFalse = {
            state.edited = false
        },
        positiveCallback = {
            state.note = it
            state.edited = false
        }
    )
    // Keyed on editable, so "today" is re-read each time the date dialog opens or closes. The
    // selectable range therefore never starts at a stale time.
    val today = remember(state.editable) { mutableLongStateOf(System.currentTimeMillis()) }
    // The range ends 180 days after today: 180*24*60*60*1000 is 15,552,000,000 ms, which is past
    // the Int range, and the Long literal keeps the product from overflowing.
    commonTimeSelectDialog(
        isDialogOpen = state.editable,
        onDismissRequest = {
            state.editable = false
        },
        initialMillis = state.timestamp ?: today.longValue,
        title = "截稿时间",
       range = LongRange(
           today.longValue,
           today.longValue + 180 * 24 * 60 * 60 * 1000L
       ),
    ) {
        state.timestamp = it
        state.editable = false
    }
}
