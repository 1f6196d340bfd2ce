/*
 * Loads the current product's detail and stores the result in the detail state.
 */
package com.netease.huajia.product_detail.ui

suspend fun loadProductDetailInto(activity: ProductDetailActivity) {
  activity.viewModel.uiState.detail.value = activity.viewModel.loadProductDetail(
    activity = activity,
    productId = activity.productId()
  )
}
