/*
 * Decides which order category tabs to show and holds the selected tab, which starts at
 * COMMISSIONS. It also holds a state map for each category, which starts empty.
 */
package order.station

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.repository2.ConfigRepository
import com.netease.huajia.core.model.android_config.hasReachedMinPoint
import kotlinx.coroutines.CoroutineScope

class OrderTypeTabs(
  private val scope: CoroutineScope,
) {

  /**
   * This runs once, at construction. Commissions always show; shop orders show only when
   * hasReachedMinPoint accepts the config's dm value.
   */
  private val tabs: List<OrderCategory> = OrderCategory.entries.filter { category ->
    when (category) {
      OrderCategory.COMMISSIONS -> true

      OrderCategory.SHOP_ORDERS -> hasReachedMinPoint(ConfigRepository.androidConfig?.dm)
    }
  }

  private val selectedTab: MutableState<OrderCategory> = mutableStateOf(OrderCategory.COMMISSIONS)

  private val tabStates: MutableMap<OrderCategory, Any> = mutableMapOf()
}
