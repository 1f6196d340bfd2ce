/*
 * Hosts a Compose screen for managing custom invite-rejection reasons. It reads launch payloads
 * from the intent and passes them to the view model, then draws the page with edit, add,
 * delete-confirm and loading dialogs whose visibility follows view model state. Dialog callbacks
 * check input, showing a toast on failure, before calling the view model. On close or back press,
 * the current reason list and the original limits are returned with RESULT_OK.
 */
package com.netease.huajia.commission_detail.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import app.alert.AlertActivity
import app.dialog.basicAlertDialog
import app.dialog.showLoadingDialog
import common.CommonStrings as TextRes
import app.theme.AppTheme
import app.common.showToast
import commission.detail.ui.CustomRejectInviteReasonPage
import commission.detail.ui.EditRejectInviteReasonDialog
import commission.detail.ui.CreateRejectInviteReasonDialog as RejectInviteReasonDialog
import commission.detail.vm.CustomRejectInviteReasonViewModel
import com.netease.huajia.project_invite_base.model.RejectReasonPayloads
import com.netease.huajia.project_invite_base.model.RejectedReason
import commissiondetail.StringIds
import app.nav.ActivityNavigator

class CustomRejectInviteReasonActivity : AlertActivity() {

    /**
     * Lazy, so the intent is first read when onCreate passes the payloads to the view model.
     */
    private val payloads by lazy { parsePayloads(intent) }

    private val viewModel by viewModels<CustomRejectInviteReasonViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent, so the view model has the payloads before the page first
        // composes.
        viewModel.initialize(payloads)
        setContent {
            AppTheme(isTransparentStatusBar = false) {
                CustomRejectInviteReasonPage(
                    viewModel = viewModel,
                    onClosePage = { returnResult(); finish() },
                    onSelectReason = { reason ->
                        viewModel.selectedReason.value = reason
                        viewModel.isSubmitting.value = true
                    },
                    onDelete = { reason ->
                        viewModel.requestDelete(this, reason)
                    },
                    onAdd = { viewModel.requestAdd(this) },
                )
                // Selecting a reason sets selectedReason and isSubmitting together, which opens
                // this edit dialog. The length limit falls back to 500 when the payloads carry
                // none.
                EditRejectInviteReasonDialog(
                    showDialog = viewModel.isSubmitting.value,
                    reason = viewModel.selectedReason.value,
                    maxLength = viewModel.launchArgs.maxReasonTextLength ?: 500,
                    setShouldShowToFalse = { viewModel.isSubmitting.value = false },
                    onSaveClicked = { reason ->
                        if (reason.title.isEmpty()) {
                            showToast(getString(StringIds.input_reason_tip))
                        } else {
                            // The previous title comes from the reason that is still selected. It
                            // is passed to updateCustomReason alongside the edited reason.
                            val oldReason = viewModel.selectedReason.value?.title
                            viewModel.updateCustomReason(reason, oldReason)
                        }
                    })
                // Shown while showLimitDialog is true. The title is checked before the
                // description, so if both are blank only the title toast appears.
                RejectInviteReasonDialog(
                    show = viewModel.showLimitDialog.value,
                    charLimit = viewModel.launchArgs.maxReasonTextLength ?: 500,
                    setShouldShowToFalse = { viewModel.showLimitDialog.value = false },
                    onSaveClicked = { title, description ->
                        if (title.isBlank()) {
                            showToast(getString(StringIds.input_reason_title))
                        } else if (description.isBlank()) {
                            showToast(getString(StringIds.input_reason_content))
                        } else {
                            viewModel.addReason(this, title, description)
                        }
                    })
                DeleteConfirmDialogBlock(viewModel)
                showLoadingDialog(viewModel.isBusy.value, "")
            }
            EventBlock()
        }
    }

    @Composable
    private fun DeleteConfirmDialogBlock(viewModel: CustomRejectInviteReasonViewModel) {
        // Composed only while showDeleteConfirm is true. A positive click hides the dialog first,
        // then returns without deleting if no reason is pending.
        if (viewModel.showDeleteConfirm.value) {
            basicAlertDialog(
                title = stringResource(StringIds.confirm_delete_title),
                onDismiss = {
                    viewModel.showDeleteConfirm.value = false
                },
                negativeText = stringResource(TextRes.cancel),
                positiveText = stringResource(TextRes.confirm),
                onPositiveClicked = {
                    viewModel.showDeleteConfirm.value = false
                    val reason =
                        viewModel.pendingDeleteReason.value ?: return@basicAlertDialog
                    viewModel.deleteReason(reason)
                },
            )
        }
    }

    @Composable
    private fun EventBlock() {
        // Keyed on Unit, so the collector starts once when this enters composition and is not
        // restarted on recomposition. ShowToast is the only event handled here.
        LaunchedEffect(Unit) {
            viewModel.eventFlow.collect { event ->
                when (event) {
                    is CustomRejectInviteReasonViewModel.ViewEvent.ShowToast -> {
                        showToast(event.msg)
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives the edited list.
        returnResult()
        super.onBackPressed()
    }

    private fun parsePayloads(intent: Intent): RejectReasonPayloads {
        // The non-null assertion throws if the "_arg" extra is missing, so this screen cannot
        // start without payloads.
        return intent.getParcelableExtra("_arg")!!
    }

    private fun returnResult() {
        val resultIntent = Intent()
        // The limits are copied unchanged from launchArgs, and only the reason list reflects
        // edits. Both close paths call this method.
        val payloads = RejectReasonPayloads(
            artistRejectReasons = viewModel.rejectedReasons.value,
            maxReasonTextLength = viewModel.launchArgs.maxReasonTextLength,
            maxRejectReasonCount = viewModel.launchArgs.maxRejectReasonCount,
        )
        ActivityNavigator.putResult(resultIntent, payloads)
        setResult(RESULT_OK, resultIntent)
    }
}
