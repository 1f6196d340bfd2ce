/*
 * Renders a project's detail screen from the view model's uiState. Nothing is drawn inside the
 * scaffold until projectDetail is loaded. After that it draws a header, then one body. The
 * commission status picks the body, and for ongoing or finished commissions the order status picks
 * it as well. Header callbacks do one of three things: set dialog or visibility flags on the view
 * model, open other screens through the navigators using the local context, or launch an
 * edit-route event.
 */
package app.projectdetail.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import app.artwork2.OrderStatusId
import app.layout.AppScaffold
import app.order.status.ContractStatus
import app.order.status.isArtistPricedInBuyerRange
import app.projectdetail.vm.ProjectRoute
import app.projectdetail.vm.PublishedProjectDetailViewModel
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.launch
import app.route.CommissionDetailNavigator
import app.ui.spacer.FilledGroupSpacer
import com.netease.huajia.route.UserDetailRouter

@Composable
fun PublishedProjectDetailPage(
    onBackClicked: () -> Unit,
    viewModel: PublishedProjectDetailViewModel = viewModel(),
) {
    // Captured during composition because the navigator calls run later, inside click lambdas,
    // where the composition local cannot be read.
    val ctx = LocalContext.current
    // Tied to this composition, so a launched handleEvent call is cancelled if the page leaves
    // composition before it finishes.
    val scope = rememberCoroutineScope()
    // Null while the detail is not yet available; the scaffold then stays empty.
    val payload = viewModel.uiState.projectDetail

    AppScaffold(modifier = Modifier.fillMaxSize()) {
        if (payload != null) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The header is always told the viewer is the demander. Editing is offered only
                // while the commission is WAIT_TO_START, and the edit event carries whether the
                // project still needs payment.
                ProjectDetailPageHeader(
                    projectDetail = payload,
                    showTip = viewModel.uiState.showTip,
                    onBackClicked = onBackClicked,
                    onMoreClicked = {
                        viewModel.setProjectMenuDialogVisible(true)
                    },
                    onProjectClicked = {
                        CommissionDetailNavigator.openCommissionDetail(ctx, payload.commission.id)
                    },
                    onDeadlineChangedConfirmClicked = {
                        viewModel.setDeadlineDialogVisible(true)
                    },
                    onUserClicked = { user ->
                        UserDetailRouter.openUserDetail(ctx, UserDetailRouter.FromPage.OTHER, uid = user.uid)
                    },
                    demanderIsMe = true,
                    onCurrentStageClicked = {
                        viewModel.setUiState(viewModel.uiState.copy(showStageDialog = true))
                    },
                    onCanceledTip = {
                        viewModel.setAlertVisible(false)
                    },
                    isEditable = payload.commission.status == ContractStatus.WAIT_TO_START,
                    onEditClicked = {
                        scope.launch { viewModel.handleEvent(ProjectRoute.RouteToProjectEdit(payload.needsPayment())) }
                    }
                )

                FilledGroupSpacer()
                val order = payload.order
                // Example for WAIT_TO_START: an order with an artist-priced-in-buyer-range
                // invitation shows invite-apply content. An order with any other price type shows
                // wait-to-pay content. No order at all also shows invite-apply content.
                when (payload.commission.status) {
                    ContractStatus.WAIT_TO_START -> {
                        if (order != null) {
                            // The safe call means a missing invitationInfo still reaches the
                            // extension property as a null price type.
                            if (payload.invitationInfo?.invitationPriceType.isArtistPricedInBuyerRange) {
                                PublishedProjectInviteApplyPageContent()
                            } else PublishedProjectWaitToPayPageContent()
                        } else PublishedProjectInviteApplyPageContent()
                    }

                    // Invalid and closed commissions reuse the invite-apply content.
                    ContractStatus.INVALID,
                    ContractStatus.CLOSED -> {
                        PublishedProjectInviteApplyPageContent()
                    }

                    ContractStatus.ONGOING,
                    ContractStatus.FINISHED -> {
                        // Only orders that reached ONGOING, FINISHED, TERMINATED or ADMIN_CLOSED
                        // get process content. New, payment-cancelled or timed-out orders, or no
                        // order at all, leave only the header and spacer.
                        when (order?.status) {
                            OrderStatusId.ONGOING,
                            OrderStatusId.FINISHED,
                            OrderStatusId.TERMINATED,
                            OrderStatusId.ADMIN_CLOSED -> {
                                PublishedProjectProcessPageContent()
                            }

                            OrderStatusId.NEW,
                            OrderStatusId.PAY_CANCELLED,
                            OrderStatusId.PAY_TIMEOUT -> {}

                            null -> {}
                        }
                    }

                    // An unknown commission status also renders just the header.
                    null -> {
                    }
                }
            }
        }
    }

}
