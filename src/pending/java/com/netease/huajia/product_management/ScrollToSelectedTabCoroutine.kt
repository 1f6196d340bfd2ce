/*
 * Selects the status option at index, scrolls the pager to the same page, then calls navigateBack;
 * index must be valid for statusOptions.
 */
package com.netease.huajia.product_management

import pager.ProductViewPager
import app.product.state.ProductStatusHolder

internal class ScrollToSelectedTabCoroutine(
    private val holder: ProductStatusHolder,
    private val index: Int,
    private val pager: ProductViewPager,
    private val activity: ProductManagementActivity
) {
    suspend fun run() {
        holder.selectedStatus.value = holder.statusOptions[index]
        pager.scrollToPage(index)
        activity.getViewModelOf(activity).navigateBack()
    }
}
