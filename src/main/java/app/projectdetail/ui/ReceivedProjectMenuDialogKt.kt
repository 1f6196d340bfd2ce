/*
 * Builds the action menu for a received project order. It reads the order status and extra detail
 * flags from the view model, decides which entries apply, and passes the resulting list to
 * ProjectMenuDialog. Whether the dialog shows follows urgeEnabled, and dismissing sets that flag
 * back to false. Each entry either sets view model state that other UI observes or navigates away
 * using values read from projectDetail.
 */
package app.projectdetail.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import app.artwork2.ArtworkStage
import app.artwork2.OrderStatusId
import app.projectdetail.vm.ReceivedOrderDetailViewModel
import app.route.CreateElbeTroNavigator
import app.route.FenroRaNavigator
import com.netease.huajia.core.model.order.OrderTypeSealed
import project.model.PayType
import order.abort.ui.AbortStrings
import orderui.Customize
import app.projectdetail.UiStringIds

@Composable
fun ReceivedProjectMenuDialog(viewModel: ReceivedOrderDetailViewModel = viewModel()) {
    val context = LocalContext.current
    // While orderInfo is null, the composable returns before emitting anything, so the menu cannot
    // appear until the order detail has loaded.
    val detail = viewModel.orderInfo.value ?: return
    val detailExtras = viewModel.api.orderDetailExtras.value
    // If the extras object is missing, the donate entry is hidden.
    val showDonate = detailExtras?.showDonateEntry ?: false
    var showUrge = false
    var showDeadline = false
    var showTimeout = false
    var showCheckAbort = false

    // Example: an ONGOING order whose finishStatus is RECEIVING_ARTWORK gets deadline,
    // negotiation, timeout and abort. An ONGOING order at any other stage loses only timeout.
    // Finished, terminated and admin-closed orders get only timeout. New, unpaid or null-status
    // orders get none of these four.
    when (detail.status) {
        null, OrderStatusId.NEW, OrderStatusId.PAY_TIMEOUT, OrderStatusId.PAY_CANCELLED -> {
            showUrge = false
            showDeadline = false
        }

        OrderStatusId.ONGOING -> {
            showTimeout = detail.finishStatus == ArtworkStage.RECEIVING_ARTWORK
            showUrge = true
            showDeadline = true
            showCheckAbort = true
        }

        OrderStatusId.FINISHED, OrderStatusId.TERMINATED, OrderStatusId.ADMIN_CLOSED -> {
            showUrge = false
            showDeadline = false
            showTimeout = true
        }
    }

    // The interfered and donate entries do not depend on the order status.
    val showInterferedMenu = viewModel.api.orderDetailExtras.value?.interferedInfo?.showInterferedMenuEntrance == true
    val showUrgeState = viewModel.urgeEnabled.value
    // Keying remember on viewModel keeps one dismiss lambda across recompositions, so the dialog
    // and the entries share the same callback.
    val onDismiss = remember(viewModel) { { viewModel.urgeEnabled.value = false } }

    // listOfNotNull drops every entry whose condition is false. The remaining entries keep this
    // fixed order: deadline, negotiation, timeout, abort, interfered, donate. Only timeout,
    // interfered and donate call onDismiss themselves.
    ProjectMenuDialog(shouldShow = showUrgeState, setShouldShowToFalse = onDismiss, menuList = listOfNotNull(
            if (showDeadline) ProjectMenuDialogMenuData(
                titleResId = UiStringIds.menuDeadline, onClicked = {
                    viewModel.deadlineLoading.value = true
                })
            else null,
            if (showUrge) ProjectMenuDialogMenuData(titleResId = UiStringIds.menuNegotiation, onClicked = {
                if (viewModel.projectDetail.value?.orderAbortInfo != null) {
                    // If an abort record exists, negotiation is refused with a notice and no
                    // screen is opened.
                    viewModel.api.updateOrderNotice(true, context.getString(AbortStrings.negotiationBlocked))
                    return@ProjectMenuDialogMenuData
                }
                viewModel.projectDetail.value?.order?.let { projectDetail ->
                    val serviceFeeType =
                        viewModel.projectDetail.value?.order?.serviceFeeType ?: viewModel.projectDetail.value?.commission?.serviceFeeType
                        ?: return@ProjectMenuDialogMenuData
                    val currentStage = viewModel.projectDetail.value?.currentStage
                    // The service fee type comes from the order, or else from the commission. If
                    // both are null, the click returns silently before reaching this call.
                    // isStagePay is true only when the stored option equals the STAGE_PAY id.
                    FenroRaNavigator.openFenroRa(context = context,
                        orderId = projectDetail.id,
                        isArtist = true,
                        originalSalaryCents = projectDetail.artistExpectedSalaryCents,
                        chatWithNimAccountId = projectDetail.demander.nimAccountId,
                        currentStage = currentStage,
                        stages = projectDetail.stages,
                        isStagePay = projectDetail.stagePayOption?.value == PayType.STAGE_PAY.id,
                        serviceFeePercents = projectDetail.serviceFeePercents,
                        privilegeCouponName = projectDetail.privilegeCouponName,
                        serviceFeeType = serviceFeeType,
                        resultPriceTip = detailExtras?.resultPriceTip)
                }
            })
            else null,
            if (showTimeout) ProjectMenuDialogMenuData(titleResId = UiStringIds.menuTimeout, onClicked = {
                viewModel.timeoutTip.value = true
                onDismiss()
            })
            else null,
            if (showCheckAbort) ProjectMenuDialogMenuData(titleResId = UiStringIds.menuAbort, onClicked = {
                if (viewModel.projectDetail.value?.orderAbortInfo != null) {
                    // The same abort-record guard as for negotiation, but with the abort-specific
                    // message.
                    viewModel.api.updateOrderNotice(true, context.getString(AbortStrings.abortBlocked))
                    return@ProjectMenuDialogMenuData
                }
                if (detail.orderFiles.isNotEmpty()) {
                    // If the order already has files, a view model flag is raised instead of
                    // routing. With no files, the click goes straight to routerToDalvoViaPage.
                    viewModel.timeoutVisible.value = true
                } else {
                    viewModel.api.routerToDalvoViaPage()
                }
            })
            else null,
            if (showInterferedMenu) ProjectMenuDialogMenuData(titleResId = Customize.menuInterfered, onClicked = {
                viewModel.api.originalDownloadEnabled.value = true
                onDismiss()
            })
            else null,
            if (showDonate) ProjectMenuDialogMenuData(
                titleResId = UiStringIds.menuDonate, onClicked = {
                    CreateElbeTroNavigator.openCreateOrder(
                        context = context,
                        orderId = detail.id,
                        orderType = OrderTypeSealed.Project,
                        createOrderFrom = CreateElbeTroNavigator.CreateOrderFrom.ORDER,
                    )
                    onDismiss()
                }
            )
            else null
        )
    )

}
