/*
 * Holds the home artwork screen's tab state and loads its tab configuration. `initFrontData`
 * fetches the filter config. On success it rebuilds the tabs, title and one `TabFilterState` per
 * tab, then selects the first tab. On an `AlertResult` it records a retryable error and its
 * message. Tab changes go through `selectTab` or `selectTabById`. Reselecting the current tab with
 * the refresh flag emits a `HomeArtworkRefreshEvent` on `refreshEvents` for collectors to act on.
 */
package app.albetro

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.artwork.api2.HomeArtworkApi
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import com.netease.huajia.home_artwork.model.HomeArtworkFilterPayload
import com.netease.huajia.home_artwork.model.HomeArtworkTab
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import viewmodel.HomeArtworkRefreshEvent

class HomeArtworkViewModel : ViewModel() {
    val refreshing = MutableStateFlow(false)

    private val tabs = mutableStateOf<List<HomeArtworkTab>>(emptyList())
    /**
     * Tabs are still empty here, so this always starts as null.
     */
    private val currentTab = mutableStateOf(tabs.value.firstOrNull())
    private val title = mutableStateOf<String?>(null)
    /**
     * Per-tab selected flag, kept in step by `updateTabSelection`.
     */
    val tabSelected = mutableStateMapOf<HomeArtworkTab, Boolean>()

    private val loadState = mutableStateOf(LoadState.LOADING)
    private val errorMessage = mutableStateOf("")

    private fun applyFilterConfig(config: HomeArtworkFilterPayload) {
        setTabs(config.tabs)
        setTitle(config.artworkDisplayRuleDetailUrl)
        // Clearing first drops filter states of tabs from an earlier config. Each new state pages
        // in `viewModelScope`, so its cached data lasts as long as this ViewModel.
        tabFilters.clear()
        tabFilters.putAll(
            config.tabs.associateWith { tab ->
                TabFilterState(
                    tab = tab,
                    scope = viewModelScope
                )
            }
        )
        // Must run after `setTabs`, since `getTabs()` reads the list set above.
        setCurrentTab(getTabs().firstOrNull())
        updateTabSelection(getCurrentTab())
    }

    private fun setTitle(value: String?) {
        title.value = value
    }

    private fun setTabs(value: List<HomeArtworkTab>) {
        tabs.value = value
    }

    private fun setCurrentTab(value: HomeArtworkTab?) {
        currentTab.value = value
    }

    fun getTitle(): String? {
        return title.value
    }

    fun getTabs() = tabs.value
    fun getCurrentTab() = currentTab.value

    fun getErrorMessage() = errorMessage
    fun getLoadState() = loadState

    /**
     * With no replay and a drop-oldest buffer of three, `emit` never suspends. An event emitted
     * while nobody collects is lost, and a burst keeps only the newest three.
     */
    private val refreshEvents = MutableSharedFlow<Any>(
        replay = 0,
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    fun getRefreshEvents() = refreshEvents

    val tabFilters = mutableStateMapOf<HomeArtworkTab, TabFilterState>()

    init {
        // At construction the tab list is empty, so this marks nothing. Real flags are written by
        // `applyFilterConfig`.
        updateTabSelection(getCurrentTab())
    }

    fun initFrontData() {
        viewModelScope.launch {
            when (val response = HomeArtworkApi.fetchFilters()) {
                is OkResponse -> {
                    // The config is applied before the state becomes LOADED, so the tabs exist by
                    // the time observers see the loaded state.
                    applyFilterConfig(response.data!!)
                    loadState.value = LoadState.LOADED
                }

                is AlertResult -> {
                    // The message is kept alongside the retryable state so the screen can show why
                    // loading failed.
                    loadState.value = LoadState.ERROR_CAN_BE_RETRIED
                    errorMessage.value = response.message
                }
            }
        }
    }

    fun refreshPage(tab: HomeArtworkTab?) {
        // A null tab is ignored and emits no event.
        if (tab == null) return
        viewModelScope.launch {
            refreshEvents.emit(
                HomeArtworkRefreshEvent(
                    tab = tab
                )
            )
        }
    }

    fun selectTab(tab: HomeArtworkTab, refreshListWhenAlreadySelected: Boolean) {
        val prev = getCurrentTab()
        // Reselecting the current tab never changes `currentTab`. It only emits a refresh when the
        // caller asks for one.
        if (tab == prev) {
            if (refreshListWhenAlreadySelected) {
                refreshPage(tab)
            }
        } else {
            setCurrentTab(tab)
        }
    }

    fun selectTabById(tabId: String?, refreshListWhenAlreadySelected: Boolean) {
        // If no tab has this id, the call does nothing.
        val target = getTabs().firstOrNull { it.id == tabId }
        if (target == null) return
        selectTab(target, refreshListWhenAlreadySelected)
    }

    /**
     * Writes a flag for every known tab, true only for the one equal to `currentTab`. Passing null
     * marks all of them false.
     */
    fun updateTabSelection(currentTab: HomeArtworkTab?) {
        getTabs().forEach { tab ->
            tabSelected[tab] = tab == currentTab
        }
    }
}
