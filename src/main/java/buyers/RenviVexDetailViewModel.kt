/*
 * Backs a screen for one buyer. loadBuyer records the id and builds an
 * EternalLoveSharingDialogState for it, and a paged order history for that id fills buyerInfo from
 * its first page. The id starts empty and the paging source reads it when created, so loadBuyer
 * must run before buyers is first collected. A later loadBuyer affects only sources created after
 * the next invalidation.
 */
package buyers

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import app.paging.PagingConfigs
import buyer.achievement.EternalLoveSharingDialogState
import com.netease.huajia.cooperated_buyer.model.RenviVexDetailPayload
import com.netease.huajia.order_history.model.OrderHistoryPayload
import kotlinx.coroutines.flow.Flow

class RenviVexDetailViewModel : ViewModel() {
    private val buyerIdState: MutableState<String> = mutableStateOf("")
    private val buyerInfoState: MutableState<RenviVexDetailPayload?> = mutableStateOf(null)
    private val chatSessionState: MutableState<EternalLoveSharingDialogState?> = mutableStateOf(null)

    private fun setBuyerId(buyerId: String) {
        buyerIdState.value = buyerId
    }

    fun loadBuyer(buyerId: String) {
        setBuyerId(buyerId)
        // Reads this.buyerId after setBuyerId, so the dialog state gets the new id; each call
        // replaces the previous dialog state.
        setChatSession(
            EternalLoveSharingDialogState(
                viewModelScope,
                this.buyerId
            )
        )
    }

    fun setBuyerInfo(newBuyerInfo: RenviVexDetailPayload?) {
        buyerInfoState.value = newBuyerInfo
    }

    private  fun setChatSession(newChatSession: EternalLoveSharingDialogState) {
        chatSessionState.value = newChatSession
    }

    val buyerInfo: RenviVexDetailPayload?
        get() = buyerInfoState.value

    private val buyerId: String
        get() = buyerIdState.value

    val chatSession: EternalLoveSharingDialogState? get() = chatSessionState.value

    /**
     * Captures buyerId when Pager creates the source, not on each page.
     */
    private fun createPagingSource(): PagingSource<Int, OrderHistoryPayload.Order> {
        return OrderHistoryListSources(buyerId) {
            setBuyerInfo(it)
        }
    }

    /**
     * Built when the view model is constructed, with the itemsOnScreen 6 config; cachedIn keeps
     * loaded pages for the lifetime of viewModelScope.
     */
    val buyers: Flow<PagingData<OrderHistoryPayload.Order>> = Pager(
        config = PagingConfigs.createConfig(
            itemsOnScreen = 6,
        ),
        pagingSourceFactory = ::createPagingSource
    ).flow.cachedIn(viewModelScope)!!
}
