/*
 * Shows a time-picker dialog for changing an order's expected finish time. It reads the order and
 * a visibility flag from OrderDetailViewModel and passes the stored time to the picker in
 * milliseconds. The chosen time goes back to createNewDeadlineForOrder in seconds, and dismissing
 * clears the flag.
 */
package app.order.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.order.detail.OrderDetailViewModel
import calendar.commonTimeSelectDialog
import com.netease.huajia.product_order_detail.model.OrderDetail
import productorders.ResourceIds
import we.CommonStrings
import z.Y1_2

@Composable
fun ModifyExpectedFinishTimeDialog(viewModel: OrderDetailViewModel) {
    // Until the order detail loads, nothing is drawn.
    val orderDetail = viewModel.orderDetailLiveData.observeAsState().value ?: return
    val isVisible = viewModel.uiState.showModifyExpectedFinishTimeDialog.value

    val onDismiss = remember(viewModel) {
        { hideDialog(viewModel) }
    }
    // Keyed on visibility, so each show or hide recaptures the default time and the start of the
    // allowed range.
    val now = remember(isVisible) {
        mutableStateOf(System.currentTimeMillis())
    }
    // Resets whenever now changes. Seconds become milliseconds, for example 1_700_000_000 becomes
    // 1_700_000_000_000, and a missing time stays null.
    val expectedFinishTime = remember(now.value) {
        mutableStateOf(orderDetail.expectedFinishTimeSeconds?.times(1000))
    }
    val modifier = Y1_2.g(Modifier)
    val title = stringResource(ResourceIds.modifyExpectedFinishTimeTitle)
    val confirmText = stringResource(CommonStrings.confirm)
    val onConfirm = remember(viewModel, orderDetail) {
        { newTime: Long -> updateExpectedFinishTime(viewModel, orderDetail, newTime) }
    }

    commonTimeSelectDialog(
        isVisible = isVisible,
        onDismiss = onDismiss,
        time = expectedFinishTime.value,
        title = title,
        modifier = modifier,
        confirmText = confirmText,
        defaultTime = now.value,
        yearRange = LongRange(now.value, now.value + ONE_YEAR_MILLIS),
        confirmAction = onConfirm
    )
}

private fun hideDialog(viewModel: OrderDetailViewModel) {
    viewModel.uiState.showModifyExpectedFinishTimeDialog.value = false
}

private fun updateExpectedFinishTime(viewModel: OrderDetailViewModel, orderDetail: OrderDetail, newTime: Long) {
    // Integer division drops the milliseconds, so 1_700_000_000_999 becomes 1_700_000_000 seconds.
    viewModel.createNewDeadlineForOrder(orderDetail.id, newTime / 1000)
}

// 365 days in milliseconds
private const val ONE_YEAR_MILLIS = 31_536_000_000L
