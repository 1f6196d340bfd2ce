/*
 * Holds the state of a picker over one order's files. Launch arguments choose which order to
 * query, a suspend load fetches that order's workstation, and the previewable files are exposed as
 * Compose state. Call applyLauncherArgs before loadProjectOrderFiles; otherwise the request is
 * sent with an empty id and includeAll false. Failures set a retryable error state with the server
 * message.
 */
package app.projectdetail.vm

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import app.route.ProjectDetailRouter
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import commission.api.CommissionApi
import com.netease.huajia.orders_base.model.OrderFile

class ProjectOrderFilesSelectorViewModel : ViewModel() {
    var selectionEnabled: Boolean = false
    val loadingVisible = mutableStateOf(true)
    val orderFiles = mutableStateOf<List<OrderFile>>(emptyList())
    val selectedFiles = mutableStateListOf<OrderFile>()
    val loadState = mutableStateOf(LoadState.LOADING)
    val errorMessage = mutableStateOf<String?>(null)
    private var projectId: String = ""
    var page: Int = 1
        private set
    private var includeAll: Boolean = false
    var multiSelect: Boolean = false
        private set
    val sheetVisible = mutableStateOf(false)

    /**
     * Each launch field is copied into a differently named field: orderId to projectId,
     * maxSelectCount to page, isFromReview to includeAll, showWatermarkCheckbox to multiSelect,
     * and initialSelectedWatermark to sheetVisible.
     */
    fun applyLauncherArgs(launcherArgs: ProjectDetailRouter.ProjectOrderFilesSelectorLaunchArgs) {
        launcherArgs.run {
            projectId = orderId
            page = maxSelectCount
            includeAll = isFromReview
            multiSelect = showWatermarkCheckbox
            sheetVisible.value = initialSelectedWatermark
        }
    }

    suspend fun loadProjectOrderFiles() {
        val response = CommissionApi.getOrderWorkstation(projectId, includeAll)
        when (response) {
            is AlertResult -> {
                loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                errorMessage.value = response.message
            }

            is OkResponse -> {
                loadState.value = LoadState.LOADED
                // data is asserted non-null here, so an OK response without data throws.
                val originOrderFiles = response.data!!.order?.orderFiles
                // Only pictures (isPreviewable) are kept; a missing order or file list gives an empty list.
                orderFiles.value = (originOrderFiles?.filter { it.isPreviewable }) ?: emptyList()
            }
        }
    }
}
