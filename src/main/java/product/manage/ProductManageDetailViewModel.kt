/*
 * Manages a seller's product on its management detail screen: it loads one product and its extras
 * from ProductApi into Compose state, and runs publish, unpublish and delete requests. Each
 * request turns on the shared pageState loading flag, reports results as toasts or route events
 * through the inherited viewEvents flow, and turns the flag off at the end. A successful publish
 * or unpublish reloads the product so the state matches the server. dialogState2 holds the pending
 * confirmation, and onProductSelected clears it before unpublishing.
 */
package product.manage

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.loadable.LoadState
import app.network.MiscError
import app.network.OkResponse
import app.product.api.ProductApi
import app.route.ListingMode
import app.util2.AppContext
import com.netease.huajia.product_listing.ProductListingViewModel
import com.netease.huajia.product_management.network.ProductResp
import com.netease.huajia.products.model.ProductForSeller
import kotlinx.coroutines.launch
import product.listing.ViewEvent

class ProductManageDetailViewModel : ProductListingViewModel() {

    /**
     * Null until initProductManageDetail or a reload succeeds; a failed fetch keeps the previous
     * value.
     */
    @Suppress("PropertyName")
    val _productState: MutableState<ProductForSeller?> = mutableStateOf<ProductForSeller?>(null)

    @Suppress("PropertyName")
    internal val _extrasState: MutableState<ProductResp.Extras?> = mutableStateOf<ProductResp.Extras?>(null)

    val deleteSuccessEvent = MutableLiveData<ProductForSeller>()
    val unpublishSuccessEvent = MutableLiveData<ProductForSeller>()
    val routeDetailEvent = MutableLiveData<ProductForSeller>()
    /**
     * Set only in the OUT_OF_STOCK error branch of publishProduct, after the dialog title is
     * stored.
     */
    val publishSuccessEvent = MutableLiveData<ProductForSeller>()
    /**
     * A non-null pair means a dialog is pending for that product; both dismissDialog and
     * onProductSelected reset it to null.
     */
    val dialogState2 = mutableStateOf<Pair<ProductForSeller, String>?>(null)

    override var listingType: ListingMode = ListingMode.EDIT
    val productDetailState = ProductManageDetailUiState()

    private fun setLoadingVisible(shouldShow: Boolean) {
        pageState.isLoading.value = shouldShow
    }

    private suspend fun showToast2(msg: String, cancelPrevious: Boolean = false) {
        viewEvents.emit(ViewEvent.ShowToast(msg, cancelPrevious = cancelPrevious))
    }

    fun onProductSelected(product: ProductForSeller?) {
        // A null selection returns early, so the dialog stays open and no request is sent.
        product ?: return
        dialogState2.value = null
        unpublishProduct(product)

    }

    fun dismissDialog() {
        dialogState2.value = null


    }

    /**
     * Unlike the reload below, this leaves the loading flag alone and reports failure through
     * loadingError plus ERROR_CAN_BE_RETRIED, so the caller can offer a retry.
     */
    suspend fun initProductManageDetail(productId: String): LoadState {
        return when (val result = ProductApi.fetchSaleProduct(productId, isOverseas)) {
            is OkResponse<ProductResp> -> {
                _productState.value = result.data!!.product
                _extrasState.value = result.data!!.extras
                LoadState.LOADED
            }

            else -> {
                productDetailState.loadingError = result.message
                LoadState.ERROR_CAN_BE_RETRIED
            }
        }
    }

    /**
     * Failures only show a toast and keep the current product and extras, so a failed refresh does
     * not blank the screen.
     */
    suspend fun loadProductDetailWithLoading(productId: String) {
        setLoadingVisible(true)
        when (val result = ProductApi.fetchSaleProduct(productId, isOverseas)) {
            is OkResponse<ProductResp> -> {
                _productState.value = result.data!!.product
                _extrasState.value = result.data!!.extras
            }

            else -> showToast2(result.message, false)
        }
        setLoadingVisible(false)

    }

    fun publishProduct(product: ProductForSeller) {
        setLoadingVisible(true)
        viewModelScope.launch {
            when (val result = ProductApi.publishProduct(product.id, isOverseas)) {
                is OkResponse<*> -> {
                    val toastText = AppContext.context.getString(StringResources.publishProductSuccess)
                    showToast2(toastText, false)
                    // The reload clears the loading flag itself before the final
                    // setLoadingVisible(false) below runs again.
                    loadProductDetailWithLoading(product.id)

                }

                is MiscError<*> -> {
                    // The error's extra is turned into a string and matched against each
                    // ProductPublishError id; a null extra or an unknown id leaves errorType null
                    // and falls to the toast branch.
                    val code = result.extra?.toString()
                    val errorType = code?.let {
                        ProductPublishError.entries.firstOrNull { it.id == code }
                    }
                    when (errorType) {
                        ProductPublishError.OUT_OF_STOCK -> {
                            // The server message becomes the out-of-stock dialog title instead of
                            // a toast.
                            productDetailState.outOfStockDialogTitle = result.message
                            publishSuccessEvent.value = product
                        }

                        ProductPublishError.PRODUCT_PUBLISH_LIMIT -> {
                            // The server message is put into the publish limit description state
                            // rather than shown as a toast.
                            productDetailState.productPublishLimitDialogDescription.value =
                                result.message
                        }

                        else -> showToast2(result.message, false)
                    }

                }

                else -> showToast2(result.message, false)
            }

            setLoadingVisible(false)
        }
    }

    fun routeProductDetail() {
        viewModelScope.launch {
            viewEvents.emit(ViewEvent.RoutePageEvent(PAGE_PRODUCT_DETAIL))
        }
    }

    suspend fun routeToPage(page: String) {
        viewEvents.emit(ViewEvent.RoutePageEvent(page))
    }

    fun deleteProduct(product: ProductForSeller) {
        setLoadingVisible(true)
        viewModelScope.launch {
            when (val result = ProductApi.deleteProduct(product.id, isOverseas)) {
                is OkResponse<*> -> {
                    val toastText = AppContext.context.getString(StringResources.deleteProductSuccess)
                    showToast2(toastText, false)
                    // Success asks the host to close this page and refresh the previous one,
                    // because the deleted product can no longer be shown here.
                    routeToPage(PAGE_FINISH_CURRENT_PAGE_WITH_REFRESH)
                    setLoadingVisible(false)
                }

                else -> {
                    showToast2(result.message, false)
                    // The loading flag is cleared in both branches, so it is turned off whether
                    // the delete succeeds or fails.
                    setLoadingVisible(false)
                }
            }

        }
    }

    fun unpublishProduct(product: ProductForSeller) {
        setLoadingVisible(true)
        viewModelScope.launch {
            when (val result = ProductApi.unpublishProduct(product.id, isOverseas)) {
                is OkResponse<*> -> {
                    showToast2(
                        AppContext.context.getString(StringResources.unpublishProductSuccess),
                        false
                    )
                    loadProductDetailWithLoading(product.id)
                    setLoadingVisible(false)
                }

                else -> {
                    showToast2(result.message, false)
                    setLoadingVisible(false)
                }
            }
        }
    }


    /**
     * Keys sent in RoutePageEvent; the host that collects viewEvents matches these strings to
     * choose the navigation.
     */
    companion object {
        private const val PAGE_PRODUCT_DETAIL = "page_product_detail"
        private const val PAGE_FINISH_CURRENT_PAGE_WITH_REFRESH = "finish_current_page_with_refresh"
    }
}
