package app.schedule.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.dialog.showLoadingDialog
import app.dialog.textInputDialog
import buyer.schedule.ThirdPartyOrderEditingViewModel
import calendar.commonTimeSelectDialog

@Composable
fun ThirdPartyOrderEditingDialogBlock(viewModel: ThirdPartyOrderEditingViewModel = viewModel()) {
    val state = viewModel.uiState
    showLoadingDialog(state.isSubmitting)
    textInputDialog(
        isEditing = state.isEdited,
        title = "填写备注",
        initialNote = state.note ?: "",
        hint = stringResource(CommonStrings.noteHint),
        maxLength = state.config?.noteLengthMax ?: Int.MAX_VALUE,
        allowEmpty = true,
        onDismissRequest = {
            state.setEdited(false)
        },
        onSave = {
            state.setNote(it)
            state.setEdited(false)
        }
    )
    // Keyed on isEditable, so "today" is re-read each time the date dialog opens or closes. The
    // selectable range therefore never starts at a stale time.
    val today = remember(state.isEditable) { mutableLongStateOf(System.currentTimeMillis()) }
    commonTimeSelectDialog(
        isDialogOpen = state.isEditable,
        onDismissRequest = {
            state.setEditable(false)
        },
        initialMillis = state.timestamp ?: today.longValue,
        title = "截稿时间",
       range = LongRange(
           today.longValue,
           today.longValue + 180 * 24 * 60 * 60 * 1000L
       ),
    ) {
        state.setTimestamp(it)
        state.setEditable(false)
    }
}
