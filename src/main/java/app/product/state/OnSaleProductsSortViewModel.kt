/*
 * Loads every on-sale product and preselects all of them, then sends the ids in selectedProducts,
 * in list order, as the new sale order. loadProducts is a suspend function that the caller must
 * run in a coroutine, while submitProducts launches its own coroutine in viewModelScope. Outcomes
 * reach the UI through Compose state and through one-off toast strings on toastChannel.
 */
package app.product.state

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.product.api.ProductApi
import app.product.model.PublishStatus
import com.netease.huajia.products.model.ProductForSeller
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import product.manage.StringResources

class OnSaleProductsSortViewModel : ViewModel() {
    var loadState: LoadState by mutableStateOf(LoadState.LOADING)

    var message: String by mutableStateOf("")

    var products: List<ProductForSeller> by mutableStateOf(emptyList())

    val selectedProducts = mutableStateListOf<ProductForSeller>()

    var isSubmitting: Boolean by mutableStateOf(false)

    var isRefreshing: Boolean by mutableStateOf(false)

    // 是否提交成功
    var isSubmitSucceeded: Boolean by mutableStateOf(false)

    /**
     * Fetches pages of 100 starting from page 1 until hasMore is false; for example, 230 products
     * take pages 1 to 3. An error on any page drops the pages already fetched and sets the
     * retryable error state.
     */
    suspend fun loadProducts() {
        loadState = LoadState.LOADING

        val list = mutableListOf<ProductForSeller>()

        var pageIndex = 1

        while (true) {
            when (val result = ProductApi.listSaleProducts(
                publishedStatus = PublishStatus.ON_SALE,
                pageSize = 100,
                page = pageIndex,
                ovs = false
            )) {
                is OkResponse -> {
                    val data = result.data!!
                    list.addAll(data.products)

                    if (data.hasMore) {
                        pageIndex++
                        continue
                    }

                    // distinctBy keeps the first product for each id, so a product repeated across
                    // pages appears only once.
                    val uniqueList = list.distinctBy { it.id }

                    // Cleared first so that a reload replaces the selection rather than adding to
                    // it.
                    selectedProducts.clear()
                    selectedProducts.addAll(uniqueList)

                    products = uniqueList
                    loadState = LoadState.LOADED
                }

                is AlertResult -> {
                    message = result.message
                    loadState = LoadState.ERROR_CAN_BE_RETRIED
                }
            }
            return
        }
    }

    /**
     * isSubmitting is set before launching so the UI sees it at once, and it is cleared after
     * either outcome. isSubmitSucceeded is never reset to false here.
     */
    fun submitProducts(context: Context) {
        isSubmitting = true
        viewModelScope.launch {
            val productOrders = selectedProducts.map { it.id }
            when (val result = ProductApi.reorderSaleList(productOrders)) {
                is OkResponse -> {
                    isSubmitSucceeded = true
                    toast(context.getString(StringResources.sort_submit_success))
                }

                is AlertResult -> {
                    toast(result.message)
                }
            }
            isSubmitting = false
        }
    }

    /**
     * With no replay, a message emitted while nothing is collecting is lost.
     */
    val toastChannel = MutableSharedFlow<String>()

    private fun toast(message: String) {
        viewModelScope.launch {
            toastChannel.emit(message)
        }
    }

    companion object
}
