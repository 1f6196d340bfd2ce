/*
 * Keeps the selected tab in step with the scroll position. It finds the section whose index range
 * holds the position and selects the tab containing that section. Then it shows or hides the
 * related list according to the selected tab.
 */
package com.netease.huajia.product_detail.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import productdetail.ProductTab

suspend fun syncSelectedTab(
  offset: State<Int?>,
  activity: ProductDetailActivity,
  scrollState: LazyListState
) {
  // A null position means there is nothing to sync yet.
  val value = offset.value ?: return
  val vm = activity.viewModel
  val offsets = vm.uiState.sectionOffsets.value
  for (i in offsets.indices) {
    val (_, pos) = offsets[i]
    // With offsets at 0, 5 and 9, position 6 falls in 5 until 9. The last entry pairs with itself,
    // so only the check below can select it.
    val nextPos = offsets[(i + 1).coerceAtMost(offsets.lastIndex)].second
    if (value in pos until nextPos) {
      val current = vm.uiState.tabs.firstOrNull { tab -> tab.sections.contains(offsets[i].first) }
      if (current != null) vm.uiState.selectedTab.value = current
      break
    }
  }

  // Past the last section or at the end of the list: select the last tab
  if ((offsets.isNotEmpty() && value >= offsets.last().second) || !scrollState.canScrollForward) {
    vm.uiState.selectedTab.value = vm.uiState.tabs.last()
  }

  // Every listed tab except RELATED_PRODUCT shows the related list.
  when (vm.uiState.selectedTab.value) {
    ProductTab.DESCRIPTION_DM,
    ProductTab.ARTWORK,
    ProductTab.PRODUCT,
    ProductTab.REVIEW,
    ProductTab.DETAIL -> vm.uiState.relatedVisibility.value = true
    ProductTab.RELATED_PRODUCT -> vm.uiState.relatedVisibility.value = false
  }
}
