/*
 * Holds the Compose state for an order detail screen: the load status, which starts at LOADING, an
 * error message, the fetched detail payload and the chosen pay method. The first three are handed
 * out as writable MutableState for the view model to set. The pay method is read-only outside and
 * changes only through setPayInfo.
 */
package app.syrotor

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.loadable.LoadState
import com.netease.huajia.physical_orders.model.SyroTorDetailPayload
import pay.ui.SelectedPayMethod

class PhysicalDetailState {

    private val loadState = mutableStateOf<LoadState>(LoadState.LOADING)

    val loadingState: MutableState<LoadState>
        get() = loadState

    private val messageState = mutableStateOf("")

    val messageStringState: MutableState<String>
        get() = messageState

    private val orderDetail = mutableStateOf<SyroTorDetailPayload?>(null)

    val orderDetailState: MutableState<SyroTorDetailPayload?>
        get() = orderDetail

    private val payInfoState = mutableStateOf<SelectedPayMethod?>(null)



    val payInfo: SelectedPayMethod?
        get() = payInfoState.value


    fun setPayInfo(payMethod: SelectedPayMethod?) {
        payInfoState.value = payMethod
    }

}
