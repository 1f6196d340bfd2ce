/*
 * Clears the loading flag, then asks the view model to load the current product's detail again.
 */
package com.netease.huajia.product_detail.ui

suspend fun reloadProductDetail(activity: ProductDetailActivity) {
  activity.viewModel.uiState.loading.value = false
  activity.viewModel.loadProductDetail(
    activity = activity,
    productId = activity.productId()
  )
}
