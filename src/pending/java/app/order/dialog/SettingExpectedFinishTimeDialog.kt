/*
 * Shows a scheduling dialog for choosing an order's expected finish time, then accepts the order
 * with that time. The current time is captured when the enabled flag changes, and a suggested
 * acceptance time is derived from the order status. Dates can be picked from now to 365 days
 * ahead. Confirming calls acceptOrder with seconds, and dismissing switches expectedFinishEnabled
 * off.
 */
package app.order.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.order.detail.OrderDetailViewModel
import app.schedule.SchedulingTimeSelectorDialog
import productorders.OrderStatus2
import productorders.OrderStatusText
import app.orders.R
import com.netease.huajia.product_order_detail.model.OrderDetail
import z.Y1_2

@Composable
fun SettingExpectedFinishTimeDialog(viewModel: OrderDetailViewModel) {
    val orderDetail = viewModel.orderDetailLiveData.observeAsState().value ?: return

    val enabled = viewModel.uiState.expectedFinishEnabled.value

    // Keyed on the enabled flag, so each time the dialog is turned on it starts from the current
    // time.
    val current = remember(enabled) {
        mutableStateOf(System.currentTimeMillis())
    }

    // PAID orders get now plus the product's deadline hours, or null if none is set. ONGOING
    // orders get the stored finish time converted from seconds to milliseconds. Any other status
    // gets null.
    val acceptMilli = remember(current.value) {
        mutableStateOf(
            when (orderDetail.status) {
                OrderStatus2.PAID -> {
                    orderDetail.productOriginalSnapshot.deadlineHours?.let { OrderStatusText.addDeadlineHours(current.value, it) }
                }
                OrderStatus2.ONGOING -> {
                    orderDetail.expectedFinishTimeSeconds?.times(1000)
                }
                else -> null
            }
        )
    }

    val title = orderDetail.seller.name
    val modifier = Y1_2.g(Modifier)
    val defaultSelectedDate = current.value
    // The span is 365*24*60*60 = 31,536,000 seconds, and multiplying by 1000L turns it into the
    // Long 31,536,000,000 ms, which avoids Int overflow.
    val yearRange = LongRange(current.value, current.value + 365 * 24 * 60 * 60 * 1000L)
    val description = stringResource(id = R.string.expected_finish_time_message)
    val confirmButtonText = stringResource(id = R.string.confirm)

    SchedulingTimeSelectorDialog(
        enabled = enabled,
        dismissCallback = { resetSwitchValue(viewModel) },
        title = title,
        acceptTimestamp = acceptMilli.value,
        description = description,
        titleModifier = modifier,
        confirmButtonText = confirmButtonText,
        defaultSelectedDate = defaultSelectedDate,
        yearRange = yearRange,
        yesCallback = { updateExpectedFinishTime(viewModel, orderDetail, it) }
    )
}

private fun resetSwitchValue(viewModel: OrderDetailViewModel) {
    viewModel.uiState.expectedFinishEnabled.value = false
}

private fun updateExpectedFinishTime(viewModel: OrderDetailViewModel, orderDetail: OrderDetail, it: Long) {
    // Integer division turns the picked milliseconds into seconds, for example 1,700,000,000,999
    // becomes 1,700,000,000.
    viewModel.acceptOrder(orderDetail.id, it / 1000)
}
