/*
 * Scrolls the pager to the page of the currently selected status, leaving it alone when it is
 * already there.
 */
package com.netease.huajia.product_management

import pager.ProductViewPager
import app.product.state.ProductStatusHolder

internal class SelectCurrentItemCoroutine(
    private val holder: ProductStatusHolder,
    private val pager: ProductViewPager
) {
    suspend fun run() {
        // A -1 from indexOfFirst becomes null, so an unknown id returns without scrolling; with
        // ids a, b, c and b selected, the target is page 1.
        val targetIndex: Int? = holder.statusOptions.indexOfFirst { it.id == holder.selectedStatus.value.id }.takeUnless { it == -1 }
        targetIndex ?: return
        if (pager.currentPage != targetIndex) {
            pager.scrollToPage(targetIndex)
        }
    }
}
