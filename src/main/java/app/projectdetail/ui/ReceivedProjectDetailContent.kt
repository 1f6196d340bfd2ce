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

/** The received detail's dialogs (its page calls it; no file held it): the project's dialog block. */
@Composable
internal fun ReceivedDialogContent(vm: ReceivedOrderDetailViewModel) = ReceivedProjectDetailDialogBlock(vm)
