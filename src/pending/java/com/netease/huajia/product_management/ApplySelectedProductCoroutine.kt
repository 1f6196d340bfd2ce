/*
 * Copies the id of the tab at the pager's current page into the view model's selectedTab;
 * tabsState must contain that page.
 */
package com.netease.huajia.product_management

import pager.ProductViewPager
import androidx.compose.runtime.State
import tab.AppTab

internal class ApplySelectedProductCoroutine(
    private val activity: ProductManagementActivity,
    private val pager: ProductViewPager,
    private val tabsState: State<List<AppTab>>
) {
    suspend fun run() {
        activity.getViewModelOf(activity).uiState.selectedTab.value = tabsState.value[pager.currentPage].id
    }
}
