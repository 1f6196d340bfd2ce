/*
 * Backs the seller's product management screen with two paged product lists, permission checks,
 * and publish, unpublish and delete actions. Paging sources write the list extras and audit rules
 * into LiveData as pages load. Actions run in viewModelScope, switch the shared loading flag in
 * _uiState on and off, and then report results in one of three ways: LiveData fields, Compose
 * state, or _eventChannel. Toasts and navigation go through _eventChannel, so the screen must be
 * collecting it when an action finishes. The private permission check gates routing to the create
 * and edit pages.
 */
package com.netease.huajia.product_management

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.cachedIn
import app.util2.AppContext
import product.listing.AuctionDepositDialogsState
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.core.model.audit.ContentAuditRule
import com.netease.huajia.product_management.model.ProductsExtras
import com.netease.huajia.products.model.ProductForSeller
import com.netease.huajia.products.model.isAuction
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import listing.ProductStrings
import product.manage.ProductPublishError
import app.network.AlertResult
import app.network.MiscError
import app.network.OkResponse
import app.paging.PagingConfigs.createConfig
import workflow.model.FeatureKey
import workflow.model.NoticeType
import api.UserPermissionApi
import app.config2.UserPermissions
import product.api.ProductParamConfigPrefetch
import app.product.api.ProductApi
import app.route.StockUpdateMode
import app.product.state.ProductManageRouteEvent
import app.product.state.ProductManageUIState
import app.product.state.ProductOverseaState
import app.product.state.ProductStatusHolder
import productlist.OnSaleListSource
import productlist.UnpublishedListSource
import settings.AppSettings
import app.common.showToast

class ProductManagementViewModel: ViewModel() {

    /**
     * Pairs a seller product with the ovs flag that publish, unpublish and delete pass to
     * ProductApi. Its paging id is the product's own, so two wrappers of the same product count as
     * the same list item.
     */
    data class ProductWithOvsInfo(
        val product: ProductForSeller,
        val ovs: Boolean
    ) : Identifiable{
        override val pagingItemId: String get() = product.pagingItemId
    }

    companion object

    private val _loading = mutableStateOf(UserPermissions.store)

    /**
     * Receives viewModelScope, so any work it launches in that scope is cancelled when the
     * ViewModel is cleared.
     */
    private val productOverseaState = ProductOverseaState(viewModelScope)

    private val dataSource = ProductStatusHolder()

    /**
     * Written by both paging sources and exposed through getProductsExtras. The on-sale source
     * merges into the current value, while the unpublished source replaces it.
     */
    private val productsExtras = MutableLiveData<ProductsExtras?>()

    private val productAuditRule = MutableLiveData<List<ContentAuditRule>>()

    /**
     * Holds a product waiting for unpublish confirmation. It is set when no auction tip needs to
     * be shown first.
     */
    private val createPendingProduct = MutableLiveData<ProductWithOvsInfo?>()

    private val productInPreparationCopy = MutableLiveData<ProductWithOvsInfo?>()

    private val artOnPublicationHeating = MutableLiveData<ProductWithOvsInfo?>()

    private val artOnDraftEdit = MutableLiveData<ProductWithOvsInfo?>()

    /**
     * The product plus the server's tip for unpublishing an auction. A non-null value asks the
     * screen to show the prompt, and clearAndUnpublish or clearUnpublishPrompt reset it.
     */
    private val unpublishAuctionTooltip = mutableStateOf<Pair<ProductWithOvsInfo,String>?>(null)

    /**
     * Built lazily on first use, so _uiState, which is declared later, already exists when the
     * callback first toggles the loading flag.
     */
    private val auctionPublishDialogs by lazy {
        AuctionDepositDialogsState(viewModelScope){
            setLoadingVisible(it)
        }
    }

    private fun setLoadingVisible(loading: Boolean) {
        _uiState.isLoading.value = loading
    }

    private val _uiState = ProductManageUIState()

    private suspend fun sendErrorMessage(msg: String){
        _eventChannel.emit(ProductManageRouteEvent.ShowToast(msg))
    }

    /**
     * With no replay and a three-slot buffer that drops the oldest entry, emit never suspends.
     * With no active collector, an event is simply lost, and a slow collector only ever sees the
     * three newest events.
     */
    private val _eventChannel = MutableSharedFlow<ProductManageRouteEvent>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * Paging calls this factory again on every refresh. Example: if extras were already loaded, a
     * response whose publishLimit is 5 replaces only that field. On the first load, the whole
     * extras object is stored.
     */
    private fun createPagingSource() = OnSaleListSource { resp ->
        // 已有数据时只更新发布上限
        productsExtras.postValue(productsExtras.value?.copy(publishLimit = resp.extras.publishLimit) ?: resp.extras)
        productAuditRule.postValue(resp.auditRules)
    }

    /**
     * cachedIn keeps the loaded pages in viewModelScope, so collectors that start again after a
     * configuration change reuse them instead of reloading.
     */
    private val createProductPagingFlow = Pager(
        createConfig(12),
        null,
        ::createPagingSource
    ).flow.cachedIn(viewModelScope)

    /**
     * Unlike the on-sale source, each response replaces productsExtras entirely, publish limit
     * included.
     */
    private fun editPagingSource() = UnpublishedListSource{ resp ->
        productsExtras.postValue(resp.extras)
        productAuditRule.postValue(resp.auditRules)
    }

    private val editProductPagingFlow = Pager(
        createConfig(12),
        null,
        ::editPagingSource
    ).flow.cachedIn(viewModelScope)

    fun getDataSource() = dataSource

    fun getCreatePagingFlow() = createProductPagingFlow

    fun getProductsExtras() = productsExtras

    fun getCopyEvent() = productInPreparationCopy

    fun isFeatureEnabled(): Boolean{
        return AppSettings.isFeatureEnabled()
    }

    fun getEventChannel() = _eventChannel

    fun getUiState() = _uiState

    fun getPendingProduct() = createPendingProduct

    fun getEditPagingFlow() = editProductPagingFlow

    fun getLoading() = _loading

    fun getPublishDialog() = auctionPublishDialogs

    fun getHeatingEvent() = artOnPublicationHeating

    fun getProductOverseaState() = productOverseaState

    /**
     * Shows loading, then fetches the user's permission for the scene. For PRODUCT_CREATE,
     * parameter-config prefetching starts alongside. coroutineScope returns only after both
     * children finish, so the prefetch completes before the check result is used. Every return
     * path hides the loading flag again.
     */
    private suspend fun checkProductCreateOrEditPermission(scene: FeatureKey): Boolean{
        setLoadingVisible(true)

        val resp = coroutineScope {
            if (scene == FeatureKey.PRODUCT_CREATE) {
                launch { ProductParamConfigPrefetch.prefetch() }
            }
            async { UserPermissionApi.fetchUserPermission(scene) }.await()
        }

        // Any response that is not OkResponse turns into a toast and a false result.
        if(resp !is OkResponse){
            sendErrorMessage(resp.message)
            setLoadingVisible(false)
            return false
        }

        // The OkResponse must carry data and the permission entry for the scene; the !! operators
        // throw if either is null.
        val permissionResult = if(scene == FeatureKey.PRODUCT_CREATE){
            resp.data!!.permissions.productCreateNew!!
        }else{
            resp.data!!.permissions.productEdit!!
        }


        if(!permissionResult.passCheck){
            // Known refusal types open their matching dialog through _uiState. Any other type only
            // shows the server message, which must be non-null here.
            when(permissionResult.errorType){
                NoticeType.NOT_REALNAME_AUTH -> _uiState.showReadNameAuthDialog.value = true

                NoticeType.NOT_ARTIST_AUTH -> _uiState.showBrataBexDialog.value = true

                NoticeType.UNBIND_BANKCARD -> _uiState.showBindBlankCardDialogState.value = ProductManageUIState.ShowBindBankCardDialogState(true, permissionResult.msg)

                else -> sendErrorMessage(permissionResult.msg!!)
            }
            setLoadingVisible(false)
            return false
        }else{
            setLoadingVisible(false)
            return true
        }
    }

    suspend fun checkCreatePermission(): Boolean{
        return checkProductCreateOrEditPermission(FeatureKey.PRODUCT_CREATE)
    }

    private suspend fun checkEditPermission(): Boolean{
        return checkProductCreateOrEditPermission(FeatureKey.PRODUCT_EDIT)
    }

    fun getProductAuditRule() = productAuditRule

    /**
     * Outcomes: an auction needing a deposit goes to the pay preview; an auction with setup data
     * whose success tip is not suppressed shows that tip and stays on the page; every other
     * success toasts and navigates back. Failures set dialog state or toast.
     */
    fun publishProduct(context: Context, productWithOvsInfo: ProductWithOvsInfo) {
        setLoadingVisible(true)
        viewModelScope.launch {
            when (val resp = ProductApi.publishProduct(productWithOvsInfo.product.id, productWithOvsInfo.ovs)) {
                is OkResponse -> {
                    val auctionSetup = resp.data!!.product.auction

                    if (productWithOvsInfo.product.productType.isAuction) {
                        // 1. 优先检查是否需要支付保证金
                        if (auctionSetup != null && auctionSetup.needPayDeposit) {
                            // The deposit is paid through the dialog state's preview; once paid, it shows the
                            // success tip unless suppressed, otherwise the toast and back navigation follow.
                            getPublishDialog().showPayPreviewWithoutSuccessTip(
                                context,
                                auctionSetup.id,
                                productWithOvsInfo.product.id,
                                auctionSetup.publishSuccessDialogTip,
                            ) { onPublishPayPreviewDone(context) }
                            setLoadingVisible(false)
                            return@launch
                        }

                        // 2. 不需要支付时，若没有“无需再提醒”的标记，则展示成功蒙层
                        if (auctionSetup != null && !getPublishDialog().isSuccessTipSuppressed()) {
                            getPublishDialog().showPublishSuccessTip(auctionSetup.publishSuccessDialogTip)
                            setLoadingVisible(false)
                            return@launch
                        }
                    }

                    // 兜底逻辑：直接 Toast 并返回上一页
                    sendErrorMessage(AppContext.getAppContext().getString(ProductStrings.productPublished))
                    // The published toast is emitted before RouteBackEvent; both fit in the event
                    // buffer.
                    navigateBack()
                    setLoadingVisible(false)
                }

                is MiscError -> {
                    // resp.data is matched to a ProductPublishError by comparing its string form
                    // with each id. No match yields null and a plain toast.
                    val code = resp.data?.toString()?.let { data -> ProductPublishError.values().find { it.id == data } }
                    when (code) {
                        ProductPublishError.OUT_OF_STOCK -> {
                            _uiState.outOfStockDialogDescription = resp.message
                            // viewModelScope runs on the main dispatcher, so the LiveData value is
                            // set directly. Observers of getEditEvent receive the out-of-stock
                            // product.
                            artOnDraftEdit.value = productWithOvsInfo
                        }
                        ProductPublishError.PRODUCT_PUBLISH_LIMIT -> {
                            _uiState.productPublishLimitDialogDescription.value = resp.message
                        }
                        null -> sendErrorMessage(resp.message)
                    }
                    setLoadingVisible(false)
                }

                else -> {
                    sendErrorMessage(resp.message)
                    setLoadingVisible(false)
                }
            }
        }
    }

    /**
     * Runs as the pay preview's completion callback. It shows the toast directly on the given
     * context instead of going through _eventChannel, then emits RouteBackEvent.
     */
    private fun onPublishPayPreviewDone(context: Context) {
        context.showToast(context.getString(ProductStrings.productPublished))

        viewModelScope.launch {
            navigateBack()
        }
    }

    suspend fun navigateBack(){
        _eventChannel.emit(ProductManageRouteEvent.RouteBackEvent)
    }

    /**
     * Only auctions ask the server first. A non-empty tip is shown as the unpublish prompt. An
     * empty or missing tip, or any non-auction product, goes straight to createPendingProduct for
     * confirmation.
     */
    fun requestUnpublishProduct(productWithOvsInfo: ProductWithOvsInfo) {
        if (productWithOvsInfo.product.productType.isAuction) {
            setLoadingVisible(true)
            viewModelScope.launch {
                when (val resp = ProductApi.checkAuctionUnpublish(productWithOvsInfo.product.id)) {
                    is OkResponse -> {
                        val tip = resp.data?.tip
                        if (!tip.isNullOrEmpty()) {
                            unpublishAuctionTooltip.value = Pair(productWithOvsInfo,tip)
                        } else {
                            createPendingProduct.value = productWithOvsInfo
                        }
                    }
                    is AlertResult -> sendErrorMessage(resp.message)
                }
                setLoadingVisible(false)
            }
        } else {
            createPendingProduct.value = productWithOvsInfo
        }
    }

    /**
     * A user who already holds create permission can open a blank create page without a server
     * check. Copying an existing product, or any request without local permission, runs the server
     * check first. A failed check only shows its dialog or toast.
     */
    fun routeToCreateProduct(productToCopy: ProductWithOvsInfo?){
        viewModelScope.launch {
            if(UserPermissions.hasCreatePermission()){
                if(productToCopy == null){
                    _eventChannel.emit(ProductManageRouteEvent.RouteToCreateProduct(null))
                }else if(checkCreatePermission()){
                    _eventChannel.emit(ProductManageRouteEvent.RouteToCreateProduct(productToCopy))
                }
            }else{
                if(checkCreatePermission()){
                    _eventChannel.emit(ProductManageRouteEvent.RouteToCreateProduct(productToCopy))
                }
            }
        }
    }

    /**
     * The edit mode is forwarded unchanged, and only after the server edit check passes.
     */
    fun routeToProductEditPage(product: ProductWithOvsInfo, launchAimForEdit: StockUpdateMode){
        viewModelScope.launch {
            if(checkEditPermission()){
                _eventChannel.emit(ProductManageRouteEvent.RouteToProductEditPage(product,launchAimForEdit))
            }
        }
    }

    fun routeToProductHeating(productWithOvsInfo: ProductWithOvsInfo) {
        viewModelScope.launch {
            _eventChannel.emit(ProductManageRouteEvent.RouteToHeatingPage(productWithOvsInfo))
        }
    }

    fun routeToTargetPage(page: String,product: ProductWithOvsInfo?){
        viewModelScope.launch {
            _eventChannel.emit(ProductManageRouteEvent.RoutePageEvent(page,product))
        }

    }

    fun getEditEvent() = artOnDraftEdit

    /**
     * On success the toast text depends on the product type: the auction text for auctions, the
     * product text otherwise. The screen then navigates back. On failure it only shows the server
     * message and stays on the page.
     */
    fun unpublishProduct(productWithOvsInfo: ProductWithOvsInfo) {
        setLoadingVisible(true)
        viewModelScope.launch {
            when(val resp = ProductApi.unpublishProduct(productWithOvsInfo.product.id, productWithOvsInfo.ovs)){
                is OkResponse -> {
                    val toast = if (productWithOvsInfo.product.productType.isAuction) {
                        AppContext.getAppContext().getString(ProductStrings.auctionUnpublished)
                    } else {
                        AppContext.getAppContext().getString(ProductStrings.productUnpublished)
                    }
                    sendErrorMessage(toast)
                    navigateBack()
                    setLoadingVisible(false)
                }
                else -> {
                    sendErrorMessage(resp.message)
                    setLoadingVisible(false)
                }
            }
        }
    }

    /**
     * Same pattern as unpublishProduct: on success a deleted toast, then back navigation; on
     * failure the server message.
     */
    fun deleteProduct(productWithOvsInfo: ProductWithOvsInfo) {
        setLoadingVisible(true)
        viewModelScope.launch {
            when(val resp = ProductApi.deleteProduct(productWithOvsInfo.product.id, productWithOvsInfo.ovs)){
                is OkResponse -> {
                    sendErrorMessage(AppContext.getAppContext().getString(ProductStrings.productDeleted))
                    navigateBack()
                    setLoadingVisible(false)
                }
                else -> {
                    sendErrorMessage(resp.message)
                    setLoadingVisible(false)
                }
            }
        }
    }

    fun getUnpublishPrompt() = unpublishAuctionTooltip

    /**
     * A null product does nothing and leaves the prompt as it is. Otherwise the prompt is cleared
     * before unpublishing starts.
     */
    fun clearAndUnpublish(product: ProductWithOvsInfo?) {
        product?.let {
            unpublishAuctionTooltip.value = null // 清除状态
            unpublishProduct(it)
        }
    }

    fun clearUnpublishPrompt() {
        unpublishAuctionTooltip.value = null
    }

}
