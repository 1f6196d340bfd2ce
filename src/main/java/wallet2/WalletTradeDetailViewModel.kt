/*
 * Holds the trade detail screen's state and a one-shot event stream. Call setBillingId before
 * fetchBillingDetail, because the fetch queries whatever id is stored. The fetch sets billing or
 * errorMessage and returns the resulting LoadState.
 */
package wallet2

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import com.netease.huajia.wallet.model.Billing
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import walletrepo.WalletRepo

class WalletTradeDetailViewModel : ViewModel() {

    /**
     * No replay and three buffered slots; when they are full the oldest event is dropped, so emit
     * never suspends.
     */
    private val events = MutableSharedFlow<TradeDetailEvent>(0, 3, BufferOverflow.DROP_OLDEST)
    private var billingId: String = ""

    var loading by mutableStateOf(false)
    var errorMessage by mutableStateOf("")
    var billing by mutableStateOf<Billing?>(null)
    var loadState by mutableStateOf(LoadState.LOADING)

    fun setBillingId(billingId: String) {
        this.billingId = billingId
    }

    /**
     * The caller must assign the returned state to loadState, since this method does not set it.
     */
    suspend fun fetchBillingDetail(): LoadState =
        when (val response = WalletRepo.billingService.fetchBillingDetail(billingId)) {
            is OkResponse -> LoadState.LOADED.also { billing = response.data!! }
            is AlertResult -> LoadState.ERROR_CAN_BE_RETRIED.also { errorMessage = response.message }
        }


    fun getEvents() = events

    fun finishActivity() {
        viewModelScope.launch {
            events.emit(TradeDetailEvent.FinishActivity)
        }
    }
}
