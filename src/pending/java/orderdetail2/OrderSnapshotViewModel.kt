/*
 * Holds state for an order snapshot screen: the order id taken from launch arguments, Compose
 * states for the snapshot, buyer demand and loading flags, and a UI state object that receives
 * error messages. loadOrderSnapshotData fetches through StoreOrderApi and reports success as a
 * Boolean.
 */
package orderdetail2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import app.network.OkResponse
import app.order.abort2.StoreOrderApi
import app.order.detail.OrderSnapshotUIState
import app.route.OrderNavigator2
import com.netease.huajia.product_order_detail.model.BuyerDemand
import com.netease.huajia.product_order_detail.model.OrderSnapshot

class OrderSnapshotViewModel : ViewModel() {

    val toaster = OrderSnapshotUIState()

    /**
     * Empty until initFromLaunchArgs runs, so orderId is only meaningful after that call.
     */
    private var orderIdArg = ""

    val orderId: String
        get() = orderIdArg

    val orderSnapshot: MutableState<OrderSnapshot?> = mutableStateOf(null)

    /**
     * 买家诉求
     */
    val buyerDemand: MutableState<BuyerDemand?> = mutableStateOf(null)

    val loading = mutableStateOf(false)

    val submitting = mutableStateOf(false)

    fun initFromLaunchArgs(launchArgs: OrderNavigator2.OrderSnapshotArgs) {
        orderIdArg = launchArgs.orderId
    }

    suspend fun loadOrderSnapshotData(orderId: String): Boolean {
        val result = StoreOrderApi.getOrderSnapshot(
            orderId
        )

        // A result that is not OkResponse sends its message to toaster and leaves orderSnapshot
        // unchanged.
        if (result !is OkResponse) {
            toaster.setLoadableErrMsg(result.message)
            return false
        }
        // A successful response with null data still returns true but sets the snapshot to null.
        orderSnapshot.value = result.data?.orderSnapshot
        return true
    }

}
