package app.projectdetail.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import app.order.status.ContractStatus
import app.projectdetail.vm.ProjectRoute
import app.projectdetail.vm.PublishedProjectDetailViewModel
import app.theme.AppTheme
import applylist.ApplyListPageLaunchArgs
import kotlinx.coroutines.launch

/**
 * A published commission not yet started (or closed): its invitations, and under them the artists recommended for it
 * (`ProjectRecommendsLayout`), whose 邀请 asks the invitation's time limit and invites the artist. Held by no file; written
 * from the published detail page's calls over the invitation list and the view model's members.
 */
@Composable
fun PublishedProjectInviteApplyPageContent(viewModel: PublishedProjectDetailViewModel = viewModel()) {
    val payload = viewModel.uiState.projectDetail ?: return
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val priceType = payload.invitationInfo?.invitationPriceType
    Column(Modifier.fillMaxSize()) {
        Box(Modifier.weight(1f)) {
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
        val recommends = viewModel.getRecommendsFlow()?.collectAsLazyPagingItems() ?: return@Column
        // The section takes half the page only when someone was recommended, so the invitation list keeps its blocks.
        if (recommends.itemCount == 0) return@Column
        Text("推荐画师 ${viewModel.uiState.totalRecommendCounts ?: ""}", Modifier.padding(12.dp), style = AppTheme.text.subtitle1)
        Box(Modifier.weight(1f)) {
            ProjectRecommendsLayout(recommends, onRecommendClicked = {
                viewModel.setSelectedIds(listOf(it.artist.id))
                viewModel.showRecommendInvite(shouldShow = true, invitedFromRecommend = true)
            })
        }
    }
}
