/*
 * Holds the product results of an image search as Compose state, extending SearchStateBase.
 * searchProducts maps the response products into ProductItemState entries and sets LOADED. On an
 * alert it sets ERROR_CAN_BE_RETRIED with the alert message instead. clear empties the list after
 * the base clear runs.
 */
package app.search.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.product.model.ProductItemState
import app.product.model.toItemStates
import products.ui.ProductInfoItemType
import searchpicture.ImageSearchApi

class ProductSearchState : SearchStateBase() {
    var products by mutableStateOf<List<ProductItemState>?>(null)

    override fun clear() {
        super.clear()
        products = null
    }

    suspend fun searchProducts(imageUrl: String) {
        when (val result = ImageSearchApi.searchProduct(imageUrl)) {
            is OkResponse -> {
                // Each item is built so that it shows its sales description as the tip.
                products = result.data?.products.toItemStates(
                    tipType = ProductInfoItemType.SALES_DESCRIPTION,
                )
                loadState.value = LoadState.LOADED
            }
            is AlertResult -> {
                loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                errorMessage.value = result.message
            }
        }
    }
}
