/*
 * Loads one closet goods detail into a ClosetGoodsDetailUIState and toggles that state's
 * loading-dialog flag. applyArgs must run before loadGoodsDetail, because the load reads the goods
 * id that applyArgs stores.
 */
package closet.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.route.ClosetRouter
import kotlinx.coroutines.launch
import showcase.api.ShowcaseApi

class ClosetGoodsDetailViewModel : ViewModel() {

    val uiState = ClosetGoodsDetailUIState()
    fun hideLoadingDialog() {
        uiState.showLoadingDialog.value = false
    }

    fun applyArgs(args: ClosetRouter.ClosetGoodsDetailArgs) {
        uiState.goodsId = args.goodsId
    }

    fun loadGoodsDetail() {
        // With no goods id set, no request is made and loadableState stays LOADING.
        val goodsId = uiState.goodsId ?: return
        viewModelScope.launch {
            // An AlertResult marks the page as retryable and keeps its message for display. An
            // OkResponse marks the page loaded and fills both detail fields from its data.
            when (val result = ShowcaseApi.getGoodsDetail(goodsId)) {
                is AlertResult -> {
                    uiState.loadableState.value = LoadState.ERROR_CAN_BE_RETRIED
                    uiState.errorMsg.value = result.message
                }

                is OkResponse -> {
                    uiState.loadableState.value = LoadState.LOADED
                    uiState.goodsDetail.value = result.data!!.closetGoodsDetail
                    uiState.closetInfo.value = result.data!!.closetInfo
                }
            }

        }
    }

    fun showLoadingDialog() {
        uiState.showLoadingDialog.value = true
    }
}
