/*
 * Drives the detail screen for one product under audit, with NorriNorDetailState as its UI state.
 * loadAuditInfo stores the ids first, because loadProductDetail reads productId from the state;
 * the fetched product is then spread over the inherited buyer, cover, tag and description-image
 * fields. markAuditStatus stores a decision and opens the confirm dialog; submitAudit sends
 * auditId with a decision, setting auditSubmitted on success or surfacing the failure text as the
 * message.
 */
package product.norrinor.viewmodel

import app.common.showToast
import app.loadable.LoadState
import app.network.AlertResult
import app.network.ApiResponse2
import app.network.FailureResult
import app.network.OkResponse
import app.order.audit.AuditDecision
import app.order.audit.AuditParams
import app.util2.AppContext
import app.media2.MediaManagement as MediaSelection
import com.netease.huajia.products.model.ProductForBuyer
import product.api.ProductApi
import product.norrinor.ProductNorriNorApi
import productdetail.AuctionProductState2
import productdetail.BaseProductDetailViewModel
import productdetail.ui.ProductDetailSection

class NorriNorDetailViewModel : BaseProductDetailViewModel() {

    override val uiState = NorriNorDetailState()

    init {
        // copy keeps every other click flag and switches on only description images.
        uiState.itemClickableConfigState.value = uiState.itemClickableConfigState.value.copy(
            descriptionImage = true,
        )
        // 仅显示 基本信息 和 描述
        val shownGroups = AuctionProductState2.defaultGroups
            .filter { key -> key == ProductDetailSection.BASIC_INFO || key == ProductDetailSection.DESCRIPTION }
        // filter keeps the order of defaultGroups, so the two sections appear in their default
        // order.
        uiState.initShowShouldGroupsState.value = shownGroups
    }

    private fun setMessage(msg: String) {
        uiState.message = msg
    }

    /**
     * Sets the message back to the empty string it starts with.
     */
    fun clearMessage() {
        uiState.message = ""
    }

    fun loadAuditInfo(
        productId: String,
        auditId: String,
        subChannelShowName: String,
    ) {
        uiState.productId = productId
        uiState.auditId = auditId
        uiState.productSubChannelShowNameForAudit.value = subChannelShowName
    }

    suspend fun loadProductDetail() {
        val response = ProductApi.getProductDetail(uiState.productId)
        when (response) {
            is OkResponse -> {
                setProductDetail(response.data.product)
                setLoadableState(LoadState.LOADED)
            }

            is AlertResult -> {
                setLoadableState(LoadState.ERROR_CAN_BE_RETRIED, response.message)
            }
        }
    }

    fun markAuditStatus(auditStatus: AuditDecision) {
        uiState.auditStatus = auditStatus
        uiState.confirmDialogShown.value = true
    }

    /**
     * Suspends until the reply arrives; setLoadingDialogVisible(false) is skipped if the call throws.
     */
    suspend fun submitAudit(status: AuditDecision, shouldToast: Boolean) {
        setLoadingDialogVisible(true)
        when (val response = ProductNorriNorApi.submitVote(AuditParams(uiState.auditId, status))) {
            is ApiResponse2 -> {
                if (shouldToast) {
                    AppContext.instance.appContext.showToast("审核结果已提交")
                }
                // Only success sets this; a failure leaves it false, so the audit can be submitted
                // again.
                uiState.auditSubmitted = true
            }

            is FailureResult -> {
                // Success goes out as a toast, but failure text goes into the state's message for
                // the screen to show.
                if (shouldToast) {
                    setMessage(response.message)
                }
            }
        }
        setLoadingDialogVisible(false)
    }

    /**
     * The empty default means a LOADED call also clears any earlier error text.
     */
    fun setLoadableState(
        loadableState: LoadState,
        loadableErrMsg: String = ""
    ) {
        uiState.loadState = loadableState
        uiState.errorMessage = loadableErrMsg
    }

    fun setProductDetail(product: ProductForBuyer) {
        buyer.value = product
        // The cover image is wrapped as a single MediaSelection.
        subChannel.value = MediaSelection(media = product.coverImage)
        filter.value = product.mediaTagType
        // A null descriptionImages stays null instead of becoming an empty list.
        subChannelList.value = product.descriptionImages?.map { MediaSelection(media = it) }
    }
}
