/*
 * Renders one schedule order row in a lazy list. It converts the payload order with toOrderItem
 * and connects OrderItem's remark, like and click callbacks to the view model, the routers and the
 * scope. Like and click handling both branch on orderType, and a null type does nothing. External
 * orders are not opened directly here; they emit a route event on viewModel.uiEvents.
 */
package com.netease.huajia.schedule.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.route.OrderNavigator2
import app.route.ProjectDetailRouter
import app.route.StationDetailNavigator
import orderitem.OrderItem
import buyer.schedule.MyScheduleViewModel
import com.netease.huajia.schedule.model.ScheduleOrdersPayload
import com.netease.huajia.schedule.model.toOrderItem
import ordertype.OrderType
import kotlinx.coroutines.launch

internal class OrderLazyItemContent(
    private val items: List<ScheduleOrdersPayload.Order>,
    private val viewModel: MyScheduleViewModel,
    private val context: Context,
    private val scope: kotlinx.coroutines.CoroutineScope,
) {
    @Composable
    internal fun OrderItemContent(
        itemScope: LazyItemScope,
        itemIndex: Int,
    ) {
        // itemIndex must be a valid index into items, otherwise this lookup throws
        // IndexOutOfBoundsException.
        val order = items[itemIndex]
        val item = order.toOrderItem()
        // A saved remark only replaces viewModel.state.editingOrder with a copy of the order that
        // carries the new remark; items itself is left unchanged.
        OrderItem(
            order = item,
            interactMode = true,
            onRemarkSave = { newRemark ->
                viewModel.state.editingOrder.value = order.copy(remark = newRemark)
            },
            onLikeClick = { isLiked ->
                when (order.orderType) {
                    // The star call always receives the negation of isLiked. PROJECT and
                    // OLD_PROJECT use the project call, and PRODUCT and OVS_PRODUCT use the
                    // product call.
                    OrderType.PROJECT -> viewModel.starProjectOrder(order.orderId, !isLiked, context)
                    OrderType.PRODUCT -> viewModel.starProductOrder(order.orderId, !isLiked, context)
                    OrderType.OLD_PROJECT -> viewModel.starProjectOrder(order.orderId, !isLiked, context)
                    OrderType.OVS_PRODUCT -> viewModel.starProductOrder(order.orderId, !isLiked, context)
                    OrderType.EXTERNAL -> Unit
                    null -> Unit
                }
            },
            onItemClick = {
                when (order.orderType) {
                    // Both project types open by projectOrProductId, while both product types open
                    // by orderId.
                    OrderType.PROJECT -> ProjectDetailRouter.showProjectDetail(context, order.projectOrProductId)
                    OrderType.OLD_PROJECT -> StationDetailNavigator.openArtistStationDetail(context, order.projectOrProductId)
                    OrderType.PRODUCT -> OrderNavigator2.openOrderDetail(context, order.orderId)
                    OrderType.OVS_PRODUCT -> OrderNavigator2.openOrderDetail(context, order.orderId)
                    // emit is a suspend call, so the non-suspending click handler launches it in
                    // scope; the route carries only the orderId.
                    OrderType.EXTERNAL -> scope.launch {
                        viewModel.uiEvents.emit(
                            OrderPageRoute.RouteToThirdPartyOrderDetail(
                                orderId = order.orderId
                            )
                        )
                    }
                    null -> Unit
                }
            },
        )
    }
}
