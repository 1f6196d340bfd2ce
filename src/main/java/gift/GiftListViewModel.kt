/*
 * Holds the gift screen's tab list, the selected direction, one paged UI state per direction and a
 * stream of refresh events. initialize must run before either UI state is read, because both are
 * lateinit and are created there with the view model's scope. Only the first call to initialize
 * has any effect. Callers read and write the tabs and the selection through the returned
 * MutableState objects, and requestRefresh pushes a RefreshPage event to whoever collects the
 * shared flow.
 */
package gift

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.route.VelvoVelLauncher
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

class GiftListViewModel : ViewModel() {

    private val tabs = mutableStateOf(listOf(GiftDirection.RECEIVED,GiftDirection.SENT))
    private val selectedTab = mutableStateOf(GiftDirection.RECEIVED)

    private var initialized = false
    lateinit var sentGiftsUIState: SentGiftsUiState
    lateinit var receivedGiftsUIState: ReceivedGiftsUiState
    /**
     * With five extra buffer slots and DROP_OLDEST, emit never suspends; when the buffer is full,
     * the oldest pending event is lost.
     */
    private val refreshEvents: MutableSharedFlow<GiftUiEvent> =
        MutableSharedFlow(extraBufferCapacity = 5, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    fun initialize(context: Context, initializedTab: VelvoVelLauncher.GiftTab?) {
        if (initialized) {
            return
        }
        initialized = true
        selectedTab.value = when (initializedTab) {
            null -> {
                // With no requested tab, the first listed tab is chosen, which is RECEIVED.
                tabs.value[0]
            }
            VelvoVelLauncher.GiftTab.RECEIVED -> {
                GiftDirection.RECEIVED
            }
            VelvoVelLauncher.GiftTab.SENT -> {
                GiftDirection.SENT
            }
        }
        sentGiftsUIState = SentGiftsUiState(context, viewModelScope)
        receivedGiftsUIState = ReceivedGiftsUiState(context, viewModelScope)
    }

    fun getTabs(): MutableState<List<GiftDirection>> {
        return tabs
    }

    fun getSelectedTab(): MutableState<GiftDirection> {
        return selectedTab
    }

    fun getRefreshEvents(): MutableSharedFlow<GiftUiEvent> {
        return refreshEvents
    }

    suspend fun requestRefresh(needScrollToTop: Boolean) {
        refreshEvents.emit(GiftUiEvent.RefreshPage(needScrollToTop))
    }
}
