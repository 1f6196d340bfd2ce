package pritenex.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.viewmodel.compose.viewModel
import app.dialog.basicAlertDialog
import app.dialog.showLoadingDialog
import app.pritenex.ui.PriteNexEditorViewModel
import app.route.InviteArtistRouter

@Composable
fun PriteNexEditorDialog(viewModel: PriteNexEditorViewModel = viewModel()) {
    val context = LocalContext.current
    showLoadingDialog(viewModel.submitting)

    if (viewModel.busy) {
        // Read once per composition so that nowMillis and both range bounds share the same
        // instant.
        val nowForOpenSelect = System.currentTimeMillis()
        // openTimeSecs is stored in seconds but the selector works in millis, so 1_700_000_000
        // becomes 1_700_000_000_000. A null value leaves no preset.
        val initialOpenSecs = viewModel.formPayload.openTimeSecs?.toLong()?.let { it * 1000 }
        // Selectable open time: from one hour up to seven days after now
        priteNexOpenTimeSelectorDialog(
            initialSelectedDateTimeMillis = initialOpenSecs,
            nowMillis = nowForOpenSelect,
            selectableRange = LongRange(
                nowForOpenSelect + 1 * 60 * 60 * 1000,
                nowForOpenSelect + 7 * 24 * 60 * 60 * 1000
            ),
            onConfirm = { millis ->
                if (millis == null) return@priteNexOpenTimeSelectorDialog
                if (!viewModel.validateDeadline(context, millis)) return@priteNexOpenTimeSelectorDialog
                viewModel.formPayload = viewModel.formPayload.copy(
                        openTimeSecs = (millis / 1000)
                    )
                viewModel.showTimeDialog = false
            },
            onDismiss = { viewModel.showTimeDialog = false }
        )
    }

    if (viewModel.dirty) {
        // Counts are capped at 99. Confirm stores the chosen range and closes the selector.
        AcceptCountsSelectorDialog(initialRange = viewModel.formPayload.acceptCountsRange,
            limit = 99, onConfirm = {
                viewModel.formPayload = viewModel.formPayload.copy(acceptCountsRange = it)
                viewModel.dirty = false
            }, onDismiss = { viewModel.dirty = false })
    }

    if (viewModel.editing) {
        // The range is in UTC seconds and is copied into the payload unchanged on confirm.
        DeadlineTimeSelectorDialog(
            selectedTimeSecsUTCRange = viewModel.formPayload.deadlineTimeSecsRange, onConfirm = {
                viewModel.formPayload = viewModel.formPayload.copy(deadlineTimeSecsRange = it)
                viewModel.editing = false
            }, onDismiss = { viewModel.editing = false })
    }

    if (viewModel.focused) {
        // Without a config payload the description is empty. The flag is cleared before submit so
        // the confirmation does not reappear while submitting.
        basicAlertDialog(
            title = stringResource(R.string.obvizo_submit_confirm_title),
            text = AnnotatedString(viewModel.configPayload?.submitConfirmDialogDesc ?: ""),
            onDismiss = { viewModel.focused = false },
            dismissText = stringResource(R.string.obvizo_submit_confirm_cancel),
            onConfirm = {
                viewModel.focused = false
                viewModel.submit(context)
            },
            confirmText = stringResource(R.string.obvizo_submit_confirm_ok)
        )
    }
    // Both buttons clear the result and finish the page with true. Confirm first navigates to the
    // invitation settings.
    if (viewModel.submitResult != null) {
        val dialogText = viewModel.submitResult ?: ""
        basicAlertDialog(
            title = stringResource(R.string.obvizo_submit_result_title),
            text = AnnotatedString(dialogText),
            onDismiss = {
                viewModel.submitResult = null
                viewModel.finishPage(true)
            },
            dismissText = stringResource(R.string.obvizo_submit_result_dismiss),
            onConfirm = {
                InviteArtistRouter.navigateToProjectInvitationSettings(context)
                viewModel.submitResult = null
                viewModel.finishPage(true)
            },
            confirmText = stringResource(R.string.obvizo_submit_result_confirm)
        )
    }

    if (viewModel.showValidationHint) {
        // Only confirm leaves the page, finishing with false. Dismiss just hides the hint.
        basicAlertDialog(
            title = stringResource(R.string.obvizo_validation_hint_title),
            text = AnnotatedString(stringResource(R.string.obvizo_validation_hint_content)),
            onDismiss = { viewModel.showValidationHint = false },
            dismissText = stringResource(R.string.obvizo_validation_hint_dismiss),
            onConfirm = {
                viewModel.showValidationHint = false
                viewModel.finishPage(false)
            },
            confirmText = stringResource(R.string.obvizo_validation_hint_confirm)
        )
    }
}
