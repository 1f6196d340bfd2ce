/*
 * Applies the tab to the view model, then scrolls the list to the description tabs section if that
 * section has a recorded item index.
 */
package com.netease.huajia.product_detail.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import app.layout.Tab
import productdetail.ui.ProductDetailSection

suspend fun scrollToDescriptionTab(
  activity: ProductDetailActivity,
  tab: Tab,
  scrollState: LazyListState,
  offset: MutableState<Int>
) {
  val vm = activity.viewModel
  vm.setTranslation(tab)
  // sectionOffsets pairs each section with its list item index; if the section is absent, the list
  // stays where it is.
  val y = vm.uiState.sectionOffsets.value.firstOrNull {
    it.first == ProductDetailSection.AUCTION_DETAIL_DESCRIPTION_TABS
  }?.second
  if (y != null) {
    // Keep the section below the header and the sticky tab bar
    scrollState.animateScrollToItem(
      index = y,
      scrollOffset = -(offset.value + vm.uiState.stickyOffset.value)
    )
  }
}
