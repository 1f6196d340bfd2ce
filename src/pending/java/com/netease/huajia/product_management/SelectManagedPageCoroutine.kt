/*
 * Animates the pager to the tab whose id matches the view model's selectedTab, and does not scroll
 * when the pager is already on that page.
 */
package com.netease.huajia.product_management

import pager.ProductViewPager
import androidx.compose.runtime.State
import tab.AppTab

internal class SelectManagedPageCoroutine(
    private val pager: ProductViewPager,
    private val tabsState: State<List<AppTab>>,
    private val activity: ProductManagementActivity
) {
    suspend fun run() {
        val tabs: List<AppTab> = tabsState.value
        val selected = activity.getViewModelOf(activity).uiState.selectedTab.value
        // The index is capped at the last tab, so three tabs give at most 2.
        val targetIndex = tabs.indexOfFirst { it.id == selected }.coerceAtMost(tabs.lastIndex)
        if (pager.currentPage != targetIndex) {
            pager.animateScrollToPage(targetIndex)
        }
    }
}
