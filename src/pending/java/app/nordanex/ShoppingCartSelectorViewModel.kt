/*
 * Loads the store shopping cart and exposes its goods, load state and error text as Compose state.
 * A successful response stores the cart and marks it loaded. An alert response marks the load as
 * retryable and keeps the message for display.
 */
package app.nordanex

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import com.netease.huajia.physical_store.model.ShoppingCartForStorePayload
import physical.store.api.NorbeRaApi

class ShoppingCartSelectorViewModel : ViewModel() {
    val allSelected = mutableStateOf(true)
    val loadState = mutableStateOf(LoadState.LOADING)
    val errorMessage = mutableStateOf("")

    private val cart = mutableStateOf<ShoppingCartForStorePayload?>(null)

    /**
     * Empty until the cart loads, and recomputed on each read from the current cart.
     */
    val goods: List<ShoppingCartForStorePayload.Goods>
        get() = cart.value?.goods ?: emptyList()

    suspend fun loadShoppingCartDetail() {
        val response = NorbeRaApi.listCartItems()
        when (response) {
            is OkResponse<ShoppingCartForStorePayload> -> {
                cart.value = response.data!!
                loadState.value = LoadState.LOADED
            }

            is AlertResult -> {
                loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                errorMessage.value = response.message
            }
        }
    }
}
