/*
 * Holds the three status tabs, the selected one, and one AuctionPageState per status, each tied to
 * viewModelScope so its paged flow lives as long as the view model. refreshPage emits refresh
 * events to collectors.
 */
package myauction

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auction.model.AuctionStatus
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class MyAuctionViewModel : ViewModel() {
    val tabs = listOf(
        AuctionStatus.PREVIEW,
        AuctionStatus.ON_GOING,
        AuctionStatus.ENDED,
    )
    val selectedTab = mutableStateOf<AuctionStatus?>(tabs.first())

    val pageRequests = MutableSharedFlow<Int>()

    /**
     * Emitting never suspends. Once three events are waiting, newer ones are dropped, and with no
     * collectors they are lost.
     */
    val refreshEvents = MutableSharedFlow<AuctionPageEvent>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_LATEST,
    )

    val pageIndex = mutableIntStateOf(0)

    fun refreshPage() {
        viewModelScope.launch {
            refreshEvents.emit(AuctionPageEvent.RefreshEvent)
        }
    }

    val pageStates = tabs.associateWith {
        // The callback writes the reported count into pageIndex, using 0 for null.
        AuctionPageState(it, viewModelScope) { count ->
            pageIndex.intValue = count ?: 0
        }
    }
}
