/*
 * Builds the screen for a received project from ReceivedOrderDetailViewModel, which all three
 * composables here share as state. ReceivedProjectDetailPage reads the project payload and order
 * extras, then passes them to AppScaffold. The scaffold's top bar holds the interfered-info tips
 * and the bottom bar, and its body holds the header and detail content. Dialogs are composed after
 * the scaffold. The callbacks either write view-model flags or navigate with the local Context.
 */
package app.projectdetail.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.layout.AppScaffold
import app.orders.buyerguide.BuyerNotHandleGuideTips
import app.projectdetail.vm.ReceivedOrderDetailViewModel
import app.route.FeedbackNavigator
import app.route.CommissionDetailNavigator
import app.ui.spacer.FilledGroupSpacer
import app.ui.spacer.FilledWeakSpacer
import com.netease.huajia.orders_base.model.OrderInterferedInfo
import com.netease.huajia.project_detail.model.OrderInfoForProjectDetail
import com.netease.huajia.project_detail.model.ProjectDetailPayload
import com.netease.huajia.route.UserDetailRouter
import orderui.Customize

@Composable
fun ReceivedProjectDetailPage(
    onBackClicked: () -> Unit,
    orderViewModel: ReceivedOrderDetailViewModel = viewModel(),
) {
    val context = LocalContext.current
    // Both values are read once per composition, and the children get whatever they hold at that
    // moment. projectDetail may still be null here, and ProjectDetailContent handles that case.
    val payload = orderViewModel.projectDetail.value
    val orderDetailExtras = orderViewModel.api.orderDetailExtras.value
    val interferedInfo = orderDetailExtras?.interferedInfo

    // The lambda captures interferedInfo and context from this composition, so the top bar matches
    // the extras read above.
    val topBar: @Composable () -> Unit = {

        InterferedInfoSection(
            interferedInfo = interferedInfo,
            context = context,
            orderViewModel = orderViewModel,
        )
    }



    AppScaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = topBar,
        ) { innerPadding ->
        ProjectDetailContent(
            payload = payload,
            orderViewModel = orderViewModel,
            onBackClicked = onBackClicked,
            context = context,
            innerPadding = innerPadding,
        )
    }

    // This sits outside the scaffold and after it, so dialogs are composed even while the payload
    // is null.
    ReceivedDialogContent(orderViewModel)
}

@Composable
private fun InterferedInfoSection(
    interferedInfo: OrderInterferedInfo?,
    context: Context,
    orderViewModel: ReceivedOrderDetailViewModel,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        FilledWeakSpacer()
        // A null interferedInfo makes both flags false, so only the spacer and the bottom bar
        // appear.
        val guideTip = interferedInfo?.serviceJoinTips
        val showViewDetail = interferedInfo?.hasInterferedFeedbackId() == true
        val showTips =
            interferedInfo?.hasServiceJoinTips() == true
        if (showTips) {
            // The label depends on the feedback id. With an id, it is detailButtonText and the
            // icon is shown. Without one, it is defaultButtonText and there is no icon.
            val buttonText = stringResource(
                if (showViewDetail) Customize.detailButtonText
                else Customize.defaultButtonText
            )
            // The remember keys rebuild the click lambda whenever the flag, info, context or view
            // model changes, so it never acts on stale info.
            BuyerNotHandleGuideTips(
                showIcon = showViewDetail,
                tipsText = guideTip!!,
                tipsSubText = buttonText,
                onActionClicked = remember(showViewDetail, interferedInfo, context, orderViewModel) {
                    {
                        // Opens the feedback detail when there is one, otherwise shows the guide dialog
                        if (showViewDetail) {
                            // The let skips navigation if the id turns out null even though
                            // showViewDetail was true.
                            interferedInfo?.interferedFeedbackId?.let { feedbackId ->
                                FeedbackNavigator.openDetail(context, feedbackId)
                            }
                        } else {
                            orderViewModel.api.originalDownloadEnabled.value = true
                        }
                    }
                },
            )
        }
        // The bottom bar is composed inside this column below the tips, so it renders in the top
        // bar slot whether or not the tips show.
        ReceivedProjectBottomBar(orderViewModel)
    }
}

@Composable
private fun ProjectDetailContent(
    payload: ProjectDetailPayload?,
    orderViewModel: ReceivedOrderDetailViewModel,
    onBackClicked: () -> Unit,
    context: Context,
    innerPadding: PaddingValues,
) {
    // Until the payload arrives the body stays empty, while the top bar and dialogs still render.
    if (payload == null) return

    Column(
        modifier = Modifier.padding(innerPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // This flag drives the header's showTip. onHideSubmitDialog below sets it to false, so the
        // header's cancel-tip callback hides that tip.
        val referenceVisible = orderViewModel.referenceVisible.value
        val onShowOrderDialog = remember(orderViewModel) {
            { orderViewModel.api.setMenuVisible(true) }
        }
        // Keying on payload rebuilds the lambda when a new payload arrives, so it opens the
        // current commission id.
        val onShare = remember(payload, context) {
            {
                CommissionDetailNavigator.openCommissionDetail(context, payload.commission.id)
            }
        }
        // The deadline-change confirm click is a no-op on this page.
        val onClickUnpaid = remember { {} }
        val onClickUser = remember(context) {
            { user: OrderInfoForProjectDetail.User ->
                UserDetailRouter.openUserDetail(context, UserDetailRouter.FromPage.OTHER, uid = user.uid)
            }
        }
        // A click on the current stage only sets cancelAllowed to true. The effect of that comes
        // from whatever reads the flag.
        val onShowSubmitDialog = remember(orderViewModel) {
            {
                orderViewModel.cancelAllowed.value = true
            }
        }
        val onHideSubmitDialog = remember(orderViewModel) {
            {
                orderViewModel.referenceVisible.value = false
            }
        }
        // demanderIsMe is fixed to false for every project shown by this page.
        ProjectDetailPageHeader(
            projectDetail = payload,
            showTip = referenceVisible,
            onBackClicked = onBackClicked,
            onMoreClicked = onShowOrderDialog,
            onProjectClicked = onShare,
            onDeadlineChangedConfirmClicked = onClickUnpaid,
            onUserClicked = onClickUser,
            demanderIsMe = false,
            onCurrentStageClicked = onShowSubmitDialog,
            onCanceledTip = onHideSubmitDialog,
        )
        FilledGroupSpacer()
        // The remaining detail content reads the view model directly rather than the payload
        // passed in here.
        ReceivedProjectDetailPageContent(orderViewModel)
    }
}
