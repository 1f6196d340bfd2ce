/*
 * Blocks the given product through the repository, tagged with the home products page, and copies
 * the boolean passed to the callback into state.switchOn.
 */
package productarea.ui

import app.product.model.ProductItemState
import app.product.model.ProductsRepository
import app.status3.ProductPage
import home_products.viewmodel.HomeProductsState

internal suspend fun subscriptionCoroutine(productItem: ProductItemState, state: HomeProductsState) {
    val callback: (Boolean) -> Unit = { state.switchOn.value = it }
    ProductsRepository.blockProduct(productItem.product.id, null, ProductPage.HOME_PRODUCTS, callback = callback)

}
