/*
 * Blocks a product from the related-recommendation list, reporting the reason and the page it came
 * from to the repository.
 */
package com.netease.huajia.product_detail.ui

import com.netease.huajia.products.model.ProductBlockReason
import app.product.model.ProductsRepository
import app.status3.ProductPage

suspend fun blockRelatedProduct(
  activity: ProductDetailActivity,
  productId: String,
  reason: ProductBlockReason
) {
  // The id of the product being viewed goes in as sequenceId, and a callback lets the repository
  // toggle the related list.
  ProductsRepository.blockProduct(
    productId = productId,
    reason = reason,
    page = ProductPage.PRODUCT_DETAIL_RELATED_RECOMMEND,
    sequenceId = activity.productId(),
    setRelatedVisible = { activity.viewModel.setRelatedVisible(it) }
  )
}
