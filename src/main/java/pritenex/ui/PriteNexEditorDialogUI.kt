/*
 * Hosts the editor's dialogs, each shown while a boolean property of the view model is true and
 * hidden by setting that property false from its own callbacks. The three pickers replace
 * formPayload with a copy carrying the chosen value. The submit confirmation calls submit. A
 * non-null submitResult then shows a result dialog, and both of its exits clear the result and
 * finish the page with true. The validation hint finishes the page with false only when confirmed.
 */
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
import com.netease.huajia.R

@Composable
fun PriteNexEditorDialog(viewModel: PriteNexEditorViewModel = viewModel()) {
    val context = LocalContext.current
    // The loading overlay follows isSubmitting on every recomposition.
    showLoadingDialog(viewModel.isSubmitting)

    // If validateDeadline rejects the chosen millis, confirm returns early and leaves both the
    // payload and the picker unchanged. Otherwise millis are cut to whole seconds, so 1,234,567 ms
    // becomes 1,234 s, before the picker closes.
    if (viewModel.isBusy) {
        // Captured once, so the minimum and both range ends share one instant. The range runs from
        // now + 3,600,000 ms to now + 604,800,000 ms.
        val nowForOpenSelect = System.currentTimeMillis()
        // openTimeSecs is stored in seconds and scaled to milliseconds for the picker, so
        // 1,700,000 s becomes 1,700,000,000 ms. A null stays null.
        val initialOpenSecs = viewModel.formPayload.openTimeSecs?.let { it * 1000 }
        // Selectable open time: from one hour up to seven days after now
        PriteNexOpenTimeSelectorDialog(
            startTimeInMs = initialOpenSecs,
            minValueInMs = nowForOpenSelect,
            dateRange = LongRange(
                nowForOpenSelect + 1 * 60 * 60 * 1000,
                nowForOpenSelect + 7 * 24 * 60 * 60 * 1000
            ),
            onConfirmClicked = { millis ->
                if (!viewModel.validateDeadline(context, millis)) return@PriteNexOpenTimeSelectorDialog
                viewModel.formPayload = viewModel.formPayload.copy(
                        openTimeSecs = (millis / 1000)
                    )
                viewModel.isBusy = false
            },
            setShouldShowToFalse = { viewModel.isBusy = false }
        )
    }

    if (viewModel.isDirty) {
        // The accept-count picker is capped at 99, and its chosen range replaces acceptCountsRange
        // as given.
        PriteNexAcceptCountsSelectorDialog(initialRange = viewModel.formPayload.acceptCountsRange,
            maxCount = 99, onConfirmClicked = {
                viewModel.formPayload = viewModel.formPayload.copy(acceptCountsRange = it)
                viewModel.isDirty = false
            }, setShouldShowToFalse = { viewModel.isDirty = false })
    }

    if (viewModel.isEditing) {
        // The chosen deadline range is written back without conversion, so it stays in the same
        // units as deadlineTimeSecsRange.
        PriteNexDeadlineTimeSelectorDialog(
            range = viewModel.formPayload.deadlineTimeSecsRange, onConfirmClicked = {
                viewModel.formPayload = viewModel.formPayload.copy(deadlineTimeSecsRange = it)
                viewModel.isEditing = false
            }, setShouldShowToFalse = { viewModel.isEditing = false })
    }

    if (viewModel.isFocused) {
        // isFocused is cleared before submit is called, so the confirmation is gone by the time
        // submission starts.
        basicAlertDialog(
            title = stringResource(R.string.obvizo_submit_confirm_title),
            description = AnnotatedString(viewModel.configPayload?.submitConfirmDialogDesc ?: ""),
            onDismiss = { viewModel.isFocused = false },
            negativeText = stringResource(R.string.obvizo_submit_confirm_cancel),
            onPositiveClicked = {
                viewModel.isFocused = false
                viewModel.submit(context)
            },
            positiveText = stringResource(R.string.obvizo_submit_confirm_ok)
        )
    }
    // The positive button first navigates to the invitation settings, and then it clears the
    // result and finishes like dismiss does.
    if (viewModel.submitResult != null) {
        val dialogText = viewModel.submitResult ?: ""
        basicAlertDialog(
            title = stringResource(R.string.obvizo_submit_result_title),
            description = AnnotatedString(dialogText),
            onDismiss = {
                viewModel.submitResult = null
                viewModel.finishPage(true)
            },
            negativeText = stringResource(R.string.obvizo_submit_result_dismiss),
            onPositiveClicked = {
                InviteArtistRouter.navigateToProjectInvitationSettings(context)
                viewModel.submitResult = null
                viewModel.finishPage(true)
            },
            positiveText = stringResource(R.string.obvizo_submit_result_confirm)
        )
    }

    // Dismissing only hides the hint. Confirming also leaves the page, passing false to
    // finishPage.
    if (viewModel.showValidationHint) {
        basicAlertDialog(
            title = stringResource(R.string.obvizo_validation_hint_title),
            description = AnnotatedString(stringResource(R.string.obvizo_validation_hint_content)),
            onDismiss = { viewModel.showValidationHint = false },
            negativeText = stringResource(R.string.obvizo_validation_hint_dismiss),
            onPositiveClicked = {
                viewModel.showValidationHint = false
                viewModel.finishPage(false)
            },
            positiveText = stringResource(R.string.obvizo_validation_hint_confirm)
        )
    }
}
