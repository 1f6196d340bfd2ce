/*
 * Scrolls to the first section of the chosen tab, then marks that tab selected.
 */
package com.netease.huajia.product_detail.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import productdetail.ProductTab

suspend fun scrollToSectionTab(
  activity: ProductDetailActivity,
  tab: ProductTab,
  scrollState: LazyListState,
  offset: MutableState<Int>
) {
  val vm = activity.viewModel
  // A tab with no sections returns here, so the selected tab is left unchanged.
  val target = tab.sections.firstOrNull() ?: return
  val destination = vm.uiState.sectionOffsets.value.firstOrNull { it.first == target }?.second
  if (destination != null) {
    // With a header of 120 and a sticky offset of 48, the item stops 168 pixels below the top.
    scrollState.animateScrollToItem(
      index = destination,
      scrollOffset = -(offset.value + vm.uiState.stickyOffset.value)
    )
  }
  vm.uiState.selectedTab.value = tab
}
