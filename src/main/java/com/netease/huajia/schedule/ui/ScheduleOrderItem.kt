package com.netease.huajia.schedule.ui

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.common.formatCurrencyValue
import app.theme.AppTheme
import app.route.OrderNavigator2
import app.route.ProjectDetailRouter
import buyer.schedule.MyScheduleViewModel
import closet.vm.OrderType
import com.netease.huajia.schedule.model.ScheduleOrdersPayload
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * One order of the selected day: its name, status and price; a tap opens the project's detail, the product order's, or
 * (an order of neither kind, added from elsewhere) the off-site order's through the page's route. Written from its
 * caller, the schedule page's order rows, with the taps its pending neighbour `OrderLazyItemContent` makes.
 */
@Composable
internal fun ScheduleOrderItem(
    order: ScheduleOrdersPayload.Order,
    viewModel: MyScheduleViewModel,
    context: Context,
    scope: CoroutineScope,
) {
    val onClick: () -> Unit = {
        when (order.orderType) {
            OrderType.PROJECT -> ProjectDetailRouter.showProjectDetail(context, order.projectOrProductId)
            OrderType.PRODUCT_ORDER -> OrderNavigator2.openOrderDetail(context, order.orderId)
            null -> scope.launch { viewModel.uiEvents.emit(OrderPageRoute.RouteToThirdPartyOrderDetail(order.orderId)) }
        }
    }
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text(order.name, style = AppTheme.text.subtitle1)
        Text("${order.statusDesc}  ¥${formatCurrencyValue(order.priceCents)}", style = AppTheme.text.body2)
    }
}
