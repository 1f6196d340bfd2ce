/*
 * Holds state for choosing order files. applyLauncherArgs has to run before loadProductOrderFiles,
 * because it sets the order number and the flag that the detail request uses. A successful load
 * keeps only previewable files in files. A failed load stores a retryable state and its message
 * instead. selectedFiles is exposed for the UI to fill.
 */
package app.order.detail

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.order.abort2.StoreOrderApi
import app.route.OrderNavigator2
import com.netease.huajia.orders_base.model.OrderFile

class ProductOrderFilesSelectorViewModel : ViewModel() {
    val loading = mutableStateOf(true)
    var isMultiSelect: Boolean = false

    private var allowMultiple = false
    private var initialSelected: Boolean = false
    val files: MutableState<List<OrderFile>> = mutableStateOf(listOf())
    /**
     * Starts empty, and nothing here adds to it or limits it to maxSelectCount.
     */
    val selectedFiles: SnapshotStateList<OrderFile> = mutableStateListOf()

    val loadState = mutableStateOf(LoadState.LOADING)
    /**
     * Stays null until a load fails.
     */
    var errorMessage = mutableStateOf<String?>(null)
        private set

    private var orderNo: String = ""
    /**
     * Starts at 1 and is replaced by the count from the launch arguments.
     */
    var maxSelectCount = 1
        private set

    var submitting = mutableStateOf(false)
        private set

    /**
     * The launch flags are not stored under matching names. isFromReview becomes allowMultiple,
     * which is sent with the detail request. showWatermarkCheckbox becomes initialSelected.
     * initialSelectedWatermark goes into submitting.
     */
    fun applyLauncherArgs(launcherArgs: OrderNavigator2.ProductOrderFilesSelectorLaunchArgs) {
        orderNo = launcherArgs.orderId
        maxSelectCount = launcherArgs.maxSelectCount
        allowMultiple = launcherArgs.isFromReview
        initialSelected = launcherArgs.showWatermarkCheckbox
        submitting.value = launcherArgs.initialSelectedWatermark
    }

    fun getInitialSelected(): Boolean {
        return initialSelected
    }



    suspend fun loadProductOrderFiles() {
        when (val result = StoreOrderApi.getOrderDetail(orderNo, allowMultiple)) {
            is OkResponse -> {
                loadState.value = LoadState.LOADED
                // Only pictures (isPreviewable) are kept, so the list can be empty while the state
                // is LOADED.
                files.value = result.data!!.order.orderFiles.filter { it.isPreviewable }
            }

            is AlertResult -> {
                // Files from an earlier successful load stay in place when a later load fails.
                loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                errorMessage.value = result.message
            }
        }
    }
}
