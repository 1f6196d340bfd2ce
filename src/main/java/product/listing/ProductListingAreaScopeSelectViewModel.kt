package product.listing

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.showToast
import app.network.AlertResult
import app.network.OkResponse
import app.product.publish.ProductListingApi
import com.netease.huajia.product_listing.model.ProductListingAreaScopeOption
import com.netease.huajia.product_listing.model.ProductListingAreaScopePayload
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ProductListingAreaScopeSelectViewModel : ViewModel() {
    var options by mutableStateOf<List<ProductListingAreaScopeOption>?>(null)
    var selectedOption by mutableStateOf<ProductListingAreaScopeOption?>(null)

    var isLoading by mutableStateOf(false)
    var isLoaded by mutableStateOf(false)

    /**
     * Runs the request on the caller's coroutine, while the loading-indicator timer runs
     * separately in viewModelScope and is cancelled once the request completes.
     */
    suspend fun loadAreaScopeOptions(context: Context, onError: () -> Unit) {
        // Show the loading indicator only if loading has not finished within 500 ms
        val loadingTimer = viewModelScope.launch {
            delay(500)
            // If the request finished within the delay, the indicator is never shown, so fast
            // loads do not flicker.
            if (isLoaded) {
                return@launch
            }
            updateLoading(true)
        }

        val result = ProductListingApi.getCreateEntry()
        when (result) {
            is OkResponse -> {
                // A successful response is assumed to carry data; a null body throws here.
                val payload = result.data!!
                // Options without a scope are dropped; a missing list becomes empty, so non-null
                // options mean loading succeeded.
                options = payload.scopeOptions?.filter { it.scope != null } ?: emptyList()
                isLoaded = true
            }

            is AlertResult -> {
                showToast(context, result.message)
                // isLoaded stays false on error; the delayed timer is cancelled below so it cannot
                // turn the indicator on after this point.
                onError.invoke()
            }
        }

        loadingTimer.cancel()
        updateLoading(false)
    }

    fun updateLoading(shouldShow: Boolean) {
        isLoading = shouldShow
    }
}
