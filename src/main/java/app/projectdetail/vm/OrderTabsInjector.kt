/*
 * Appends the price-history tab to a Compose-observed tab list when the flag is exactly true, so
 * null counts as false, and skips the append if a tab with that id already exists.
 */
package app.projectdetail.vm

import androidx.compose.runtime.MutableState
import app.layout.Tab
import app.order.file.OrderDetailTab

object OrderTabsInjector {
    fun addPriceHistoryTab(
        showDonateTab: Boolean?,
        orderInfoTabs: MutableState<List<Tab>>,
    ) {
        if (true == showDonateTab) {
            val newTab = Tab(
                OrderDetailTab.ORDER_PRICE_HISTORY.id,
                OrderDetailTab.ORDER_PRICE_HISTORY.tabName
            )
            for (existingTab in orderInfoTabs.value) {
                if (existingTab.id == newTab.id) return
            }
            // Assigning a new list is what makes readers of the state see the change.
            orderInfoTabs.value = orderInfoTabs.value + newTab
        }
    }
}
