/*
 * Compose state for the order list screen's loading and unsupported-status dialogs, both starting
 * hidden, and the order being remarked, starting null.
 */
package order.station

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.netease.huajia.product_order_list.model.Order

data class OrderListUIState(
  val showLoadingDialog: MutableState<Boolean> = mutableStateOf(false),
  val showUnSupportStatusDialog: MutableState<Boolean> = mutableStateOf(false),
  val currentRemarkOrder: MutableState<Order?> = mutableStateOf<Order?>(null)
)
