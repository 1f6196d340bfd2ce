package app.projectdetail.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import app.order.status.ContractStatus
import app.projectdetail.vm.ProjectRoute
import app.projectdetail.vm.PublishedProjectDetailViewModel
import applylist.ApplyListPageLaunchArgs
import kotlinx.coroutines.launch

/**
 * A published commission not yet started (or closed): its invitations. Held by no file; written from the published
 * detail page's calls over the invitation list and the view model's members.
 */
@Composable
fun PublishedProjectInviteApplyPageContent(viewModel: PublishedProjectDetailViewModel = viewModel()) {
    val payload = viewModel.uiState.projectDetail ?: return
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val priceType = payload.invitationInfo?.invitationPriceType
    ProjectInvitationList(
        payload = payload,
        invitations = viewModel.getInvitationsFlow()?.collectAsLazyPagingItems(),
        showInviteMore = payload.commission.status == ContractStatus.WAIT_TO_START,
        onInviteMoreClicked = { viewModel.setInviteDialogVisible(true) },
        onGoToSelectClicked = {
            scope.launch {
                viewModel.handleEvent(ProjectRoute.RouteApplyListPage(ApplyListPageLaunchArgs(payload.commission.id, payload.commission.source, null)))
            }
        },
        onPayClicked = { viewModel.showBillPayDialogForInvitation(it) },
        onSendInvitationClicked = { viewModel.showInvitationPayDialog(context, it, priceType) },
        onCancelInviteClicked = { viewModel.closeProjectDialog.visible.value = true },
        onScheduledDeliverySwitchClicked = { open ->
            if (open) viewModel.setOrderDialogVisible(true) else viewModel.setRejectDialogVisible(true)
        },
        status = payload.commission.status,
        projectType = payload.commission.source,
        priceType = priceType,
    )
}
