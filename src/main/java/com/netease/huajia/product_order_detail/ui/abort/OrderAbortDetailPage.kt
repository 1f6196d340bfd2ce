/*
 * Draws the abort request from the view model's payload and drives its actions through confirm
 * dialogs whose visibility flags live in the view model's UI state. A bottom-bar button only sets
 * a flag; the dialog's positive button clears it and launches the suspend action in this
 * composable's scope. Agreeing first runs with the artwork check on; when hasArtworksTip is set, a
 * second dialog lets the user agree again with the check off. Loading and retry go through
 * AppLoadable, which calls initPageData.
 */
package com.netease.huajia.product_order_detail.ui.abort

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppButtonSmall
import app.button2.AppSecondaryButtonMedium
import app.common.model.OrderState
import app.dalvovia.OrderAbortDetailViewModel
import app.dialog.basicAlertDialog
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.price.PriceFormatter
import appbar.AppCommonTopAppBar
import com.netease.huajia.R
import com.netease.huajia.product_order_detail.model.abort.OrderAbortDetailPayload
import dialog.LoadingDialog
import kotlinx.coroutines.launch

/**
 * The abort request: its status, reason and refund, and the actions the view model offers while it
 * waits for an answer (the applicant recalls it, the other party agrees or rejects), each behind its
 * confirm dialog.
 */
@Composable
fun OrderAbortDetailPage(viewModel: OrderAbortDetailViewModel, onBack: () -> Unit) {
    val context = LocalContext.current
    // Tied to this composable; actions launched in it are cancelled if the page leaves
    // composition.
    val scope = rememberCoroutineScope()
    val uiState = viewModel.getUiState()
    // A null payload shows neither the info nor the bottom bar.
    val payload = viewModel.getPayload()
    AppScaffold(
        topBar = {
            AppCommonTopAppBar(title = stringResource(R.string.order_abort_detail_title), onNavigationClick = onBack)
        },
        bottomBar = { if (payload != null) ActionBar(viewModel, payload) },
    ) { padding ->
        AppLoadable(
            state = uiState.loadableState,
            errorWithRetryText = uiState.loadableErrMsg,
            updateState = { viewModel.setPageState(it) },
            performLoad = { viewModel.initPageData() },
        ) {
            if (payload != null) AbortInfo(payload, Modifier.padding(padding))
        }
    }
    LoadingDialog(uiState.showLoadingDialog)
    // Each dialog closes through the same setter its button opened it with, called with false.
    if (uiState.showAgreeAbortConfirmDialog) {
        ConfirmDialog(R.string.order_abort_agree_title, R.string.agree, { viewModel.setSubmitVisible(false) }) {
            // The first agree asks for the artwork check; the tip dialog below retries with it
            // off.
            scope.launch { viewModel.agreeAbort(checkIfArtworkExists = true) }
        }
    }
    if (uiState.showRejectAbortConfirmDialog) {
        ConfirmDialog(R.string.order_abort_reject_title, R.string.reject, { viewModel.setRejectVisible(false) }) {
            scope.launch { viewModel.rejectAbort() }
        }
    }
    if (uiState.showRecallAbortConfirmDialog) {
        ConfirmDialog(R.string.order_abort_recall_title, R.string.recall, { viewModel.setRecallVisible(false) }) {
            // Recall is the only action that is given a context.
            scope.launch { viewModel.recallAbort(context) }
        }
    }
    // The server's tip when the current step still has works: agreeing again skips that check.
    val artworksTip = uiState.hasArtworksTip
    if (uiState.showHasArtworksTipDialog && artworksTip != null) {
        basicAlertDialog(
            title = artworksTip,
            onDismiss = { viewModel.showTip(false) },
            positiveText = stringResource(R.string.agree),
            onPositiveClicked = {
                viewModel.showTip(false)
                scope.launch { viewModel.agreeAbort(checkIfArtworkExists = false) }
            },
            negativeText = stringResource(R.string.cancel),
        )
    }
}

@Composable
private fun ConfirmDialog(title: Int, confirm: Int, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    // The positive button clears the flag through onDismiss before starting the action, so the
    // dialog closes while the action runs.
    basicAlertDialog(
        title = stringResource(title),
        onDismiss = onDismiss,
        positiveText = stringResource(confirm),
        onPositiveClicked = {
            onDismiss()
            onConfirm()
        },
        negativeText = stringResource(R.string.cancel),
    )
}

@Composable
private fun AbortInfo(payload: OrderAbortDetailPayload, modifier: Modifier) {
    val abort = payload.abortDetail
    Column(
        modifier = modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The status, reason, responsibility and refund lines are always shown; the others appear
        // only when their field is non-null.
        Text(abort.statusDescription)
        abort.operationTip?.let { Text(it) }
        abort.remainingTimeText?.let { Text(it) }
        abort.systemRejectReason?.let { Text(it) }
        Text(stringResource(R.string.order_abort_reason) + "：" + abort.reason)
        Text(abort.responsibilityDescription)
        abort.reasonDetailDescription?.let { Text(stringResource(R.string.order_abort_description) + "：" + it) }
        // The refund is held in cents and formatted by PriceFormatter.
        Text(stringResource(R.string.order_abort_refund) + "：" + PriceFormatter.formatCents(abort.refundPayPriceCents))
    }
}

/** Only a request still waiting for an answer can be acted on, by the side the view model allows. */
@Composable
private fun ActionBar(viewModel: OrderAbortDetailViewModel, payload: OrderAbortDetailPayload) {
    val abort = payload.abortDetail
    // Any status other than SUBMITTED leaves the bar empty.
    if (abort.status != OrderState.SUBMITTED) return
    val sellerId = payload.order.seller.uid
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End),
    ) {
        // When canActAs returns true for the creator against the seller uid, only recall is
        // offered; otherwise reject and agree are offered, so the three never appear together.
        if (viewModel.canActAs(abort.creator, sellerId)) {
            AppSecondaryButtonMedium(text = stringResource(R.string.recall)) { viewModel.setRecallVisible(true) }
        } else {
            AppSecondaryButtonMedium(text = stringResource(R.string.reject)) { viewModel.setRejectVisible(true) }
            AppButtonSmall(text = stringResource(R.string.agree)) { viewModel.setSubmitVisible(true) }
        }
    }
}
