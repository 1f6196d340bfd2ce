/*
 * Reloads the product detail through the activity's view model, using the current productId.
 */
package com.netease.huajia.product_detail.ui

private suspend fun ProductDetailActivity.reloadAfterLogin() {
    viewModel.loadProductDetail(this, productId)
}
