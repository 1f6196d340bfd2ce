/*
 * Gathers the dialogs of the received-order detail screen into one composable, each driven by
 * state held in ReceivedOrderDetailViewModel. Dialogs read their visibility flags from the view
 * model and clear them through their callbacks. Confirming the overtime tip sets timeoutTip, which
 * opens the upload source picker, and choosing a source emits a MediaEvent on uploadEvents.
 */
package app.projectdetail.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.viewmodel.compose.viewModel
import app.artwork3.showOvertimeTipDialog
import app.dialog.showLoadingDialog
import app.orders.buyerguide.EditRemarkInfo
import app.orders.buyerguide.EditRemarkDialog
import app.projectdetail.vm.MediaEvent
import com.netease.huajia.R
import app.projectdetail.vm.ReceivedOrderDetailViewModel
import kotlinx.coroutines.launch
import media.cover.UploadArtworkTypeSelectDialog
import app.order.dialog.AbortTipDialog

@Composable
fun ReceivedProjectDetailDialogBlock(
    viewModel: ReceivedOrderDetailViewModel = viewModel()
) {
    // Stays up while the shared api reports a request in progress.
    showLoadingDialog(
        boolean = viewModel.api.processing
    )

    // Read during composition, so a change to this value recomposes the block and shows or hides
    // the picker.
    val timeoutPaymentDialogShowing = viewModel.timeoutTip.value
    // The scope is tied to this composition and is needed because emit suspends.
    val coroutineScope = rememberCoroutineScope()
    // Each upload source emits an event carrying the current file items.
    UploadArtworkTypeSelectDialog(
        visible = timeoutPaymentDialogShowing,
        onCancel = {
            viewModel.timeoutTip.value = false
        },
        onPickFromCamera = {
            coroutineScope.launch {
                viewModel.uploadEvents.emit(MediaEvent.OpenCameraEvent(viewModel.orderFileItems.toList()))
            }
        },
        onPickFromAlbum = {
            coroutineScope.launch {
                viewModel.uploadEvents.emit(MediaEvent.PickingAlbumEvent(viewModel.orderFileItems.toList()))
            }
        },
        cameraText = R.string.photo_picking_camera,
        albumText = R.string.photo_picking_album,
    )

    // The quick action menu is composed only once project detail has loaded.
    viewModel.projectDetail.value?.also {
        showQuickActionMenu(
            projectDetail = it, commonViewModel = viewModel.api
        )
    }
    ReceivedProjectMenuDialog()
    ProjectSettingFinishTimeDialog()
    DeleteArtworkConfirmDialog()

    AbortTipDialog(
        showState = viewModel.timeoutVisible, onPositive = { viewModel.timeoutVisible.value = false; viewModel.api.routerToDalvoViaPage() }
    )

    CommonDetailDialogBlock(viewModel.projectDetail.value, viewModel.api)

    // The remark dialog is composed only when the order has an id, which is passed to remarkOrder
    // together with the edited remark.
    viewModel.orderInfo.value?.id?.also {
        EditRemarkDialog(
            show = viewModel.remarkEnabled.value,
            info = EditRemarkInfo(initRemark = viewModel.orderInfo.value?.remark, baseOrderInfo = null),
            isLoading = viewModel.api.processing,
            onConfirmClicked = { remark ->
                viewModel.remarkOrder(it, remark)
            },
            setShouldShowToFalse = {
                viewModel.remarkEnabled.value = false
            }
        )
    }

    // The cancelAllowed flag controls visibility here, and stages may be null before detail loads.
    StageDialog(
        visible = viewModel.cancelAllowed.value,
        setShouldShowToFalse = {
            viewModel.cancelAllowed.value = false
        },
        stages = viewModel.projectDetail.value?.order?.stages
    )

    // Dismissing sets deadlineLoading, while confirming opens the upload picker above.
    showOvertimeTipDialog(
        show = viewModel.refreshEnabled,
        onDismiss = { viewModel.deadlineLoading.value = true },
        onConfirm = { viewModel.timeoutTip.value = true }
    )
}
