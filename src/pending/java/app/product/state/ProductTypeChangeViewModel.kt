/*
 * Drives the product type change screen. It keeps Compose state for the product, the current and
 * target selector items, the available items, and loading and submitting flags.
 * checkForProductTypeChange compares the product's type with the target type. If they match, it
 * emits success. If the current type is finished, it raises submittingState. Otherwise it runs
 * submitCheck, which calls the category check API and emits success or failure. Every event goes
 * out through one shared flow.
 */
package app.product.state

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.ApiResponse2
import app.network.FailureResult
import app.product.api.ProductApi
import com.netease.huajia.products.model.ProductForSeller
import com.netease.huajia.products.model.ProductType
import com.netease.huajia.products.model.ProductTypeSelectorItemInfo
import com.netease.huajia.products.model.isFinished
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

class ProductTypeChangeViewModel : ViewModel() {
    val loadingState = mutableStateOf(false)

    val submittingState = mutableStateOf(false)

    val productState = mutableStateOf<ProductForSeller?>(null)

    val currentTypeItemState = mutableStateOf<ProductTypeSelectorItemInfo?>(null)

    val targetTypeItemState = mutableStateOf<ProductTypeSelectorItemInfo?>(null)

    /**
     * This is recomputed on each read from productState and the loaded items. It is an empty
     * string when no item matches.
     */
    val currentTypeName: String
        get() = typeLabel(productState.value?.productType)

    val targetTypeName: String
        get() = typeLabel(targetTypeItemState.value?.type)

    val typeItemsState = mutableStateOf<List<ProductTypeSelectorItemInfo>>(listOf())

    /**
     * With a buffer of 5 and DROP_OLDEST, emit never suspends, and a sixth unread event pushes out
     * the oldest one. Because replay is 0, events emitted while nothing collects are lost.
     */
    val eventChannel = MutableSharedFlow<ProductTypeChangeEvent>(
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    fun checkForProductTypeChange() {
        viewModelScope.launch {
            val productType = productState.value?.productType
            val targetType = targetTypeItemState.value?.type

            // When the types are equal there is nothing to change, so success is emitted without
            // any API call.
            if (productType == targetType) {
                eventChannel.emit(ProductTypeChangeEvent.CheckSuccessful(type = targetType!!))
                return@launch
            }

            // For a finished current type, no check request is sent. Only the submitting flag is
            // set.
            if (productType.isFinished) {
                submittingState.value = true
                return@launch
            }

            submitCheck(targetType)
        }
    }

    /**
     * The 24-hour type gets a fixed literal label. Every other type, including null, takes the
     * title of the first item whose type equals it, or an empty string if none matches.
     */
    fun typeLabel(productType: ProductType?): String {
        return when (productType) {
            ProductType.TwentyFourHours -> "24H\u202f\u7279\u5feb\u6a71\u7a97"
            ProductType.General,
            ProductType.Roll,
            ProductType.Auction,
            ProductType.SevenDays,
            ProductType.Finished,
            is ProductType.Value,
            null,
            -> {
                typeItemsState.value.firstOrNull { productType == it.type }?.title ?: ""
            }
        }
    }

    suspend fun showToast(msg: String) {
        eventChannel.emit(ProductTypeChangeEvent.ShowToast(msg = msg))
    }

    suspend fun submitCheck(
        targetProductType: ProductType?,
    ) {
        // loadingState is raised before the request and cleared after either result branch has
        // emitted.
        loadingState.value = true

        // The product must already be loaded into productState before a check is submitted.
        val product = productState.value!!

        // This check is always sent with oversea = false. An ApiResponse2 result maps to success,
        // and a FailureResult maps to failure carrying the server's alert and message.
        when (
            val result = ProductApi.checkCategoryUpdate(
                commodityId = product.id,
                category = targetProductType,
                oversea = false,
            )
        ) {
            is ApiResponse2 -> {
                eventChannel.emit(
                    ProductTypeChangeEvent.CheckSuccessful(type = targetProductType!!)
                )
            }
            is FailureResult -> {
                eventChannel.emit(
                    ProductTypeChangeEvent.CheckFailure(
                        type = targetProductType!!,
                        alert = result.alert,
                        message = result.message,
                    )
                )
            }
        }

        loadingState.value = false
    }
}
