/*
 * Asks the repository to block the shown product from the detail page, mirroring request progress
 * into the refreshing flag, and closes the activity on success.
 */
package com.netease.huajia.product_detail.ui

import app.network.OkResponse
import com.netease.huajia.products.model.ProductForBuyer
import app.product.model.ProductsRepository
import app.status3.ProductPage

private suspend fun ProductDetailActivity.blockBuyerProduct(data: ProductForBuyer?) {
    // data must not be null here; the !! throws otherwise.
    val response = ProductsRepository.blockProduct(
        productId = data!!.id,
        isBuyer = null,
        source = ProductPage.PRODUCT_DETAIL,
    ) { viewModel.setRefreshing(it) }
    if (response is OkResponse) {
        finish()
    }
}
