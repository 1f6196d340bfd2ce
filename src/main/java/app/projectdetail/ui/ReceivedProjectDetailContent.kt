package app.projectdetail.ui

import androidx.compose.runtime.Composable
import app.projectdetail.vm.ReceivedOrderDetailViewModel

/** The received detail's body under the header (its page calls it; no file held it): the order's files. */
@Composable
internal fun ReceivedProjectDetailPageContent(vm: ReceivedOrderDetailViewModel) {
    val payload = vm.projectDetail.value ?: return
    val order = payload.order ?: return
    OrderFilesContent(
        orderInfoState = vm.api,
        detail = order,
        orderAbortInfo = payload.orderAbortInfo,
        extras = vm.api.orderDetailExtras.value,
        allOrderFiles = order.orderFiles,
        shouldShow = true,
    )
}

/** The received detail's dialogs (its page calls it; no file held it): the menu, the order notices, the stages. */
@Composable
internal fun ReceivedDialogContent(vm: ReceivedOrderDetailViewModel) {
    ReceivedProjectMenuDialog(vm)
    CommonDetailDialogBlock(vm.projectDetail.value, vm.api)
    StageDialog(
        visible = vm.cancelAllowed.value,
        setShouldShowToFalse = { vm.cancelAllowed.value = false },
        stages = vm.projectDetail.value?.order?.stages,
    )
}
