/*
 * Drives the published-projects screen. initialize builds the UI state once, restores the saved
 * sort choice and creates one cached Pager flow per status tab, each paging source coming from
 * buildPageState. loadOrdersSummary fetches counts, applies them to the tabs, picks the starting
 * tab and marks loading done. The scheduled-delivery methods act on uiState.selectedProject and
 * report failures through uiEvents. initialize must run before any other member touches uiState,
 * which is lateinit.
 */
package app.projects

import android.content.Context
import androidx.compose.runtime.mutableStateMapOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.cache.user.ProjectFilterSettings
import app.commission.request.CommissionApi
import app.layout.Tab as HomeTab
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import app.paging.PagingConfigs
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import project.ProjectRepository

class PublishedProjectListViewModel : ViewModel() {

    private var initialized: Boolean = false

    /**
     * Three extra buffer slots with DROP_OLDEST keep emit from suspending; events emitted while
     * nothing collects are lost.
     */
    private val _uiEvents = MutableSharedFlow<ProjectsPageEvent>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val uiEvents: SharedFlow<ProjectsPageEvent> = _uiEvents.asSharedFlow()
    lateinit var uiState: PublishedProjectListUIState

    val pageFlows = mutableMapOf<ProjectStatusTab, Flow<PagingData<PublishedProjectItemState>>>()
    /**
     * A snapshot state map, so storing a filter state recomposes readers.
     */
    val pageStates =
        mutableStateMapOf<ProjectStatusTab, ProjectsFilterState>()

    private fun buildPageState(status: ProjectStatusTab): PublishedProjectListSource {
        // The Pager calls this factory on every load or invalidation, so sort order and busy are
        // read at that moment. After page 1 loads the badge count is updated and busy turns true,
        // so sources built later ask for the orders summary.
        val sourceState = PublishedProjectListSource(
            stage = status.getStage(),
            orderBy = if (uiState.sortUIState.primaryValue) {
                uiState.sortUIState.selectedStage
            } else null,
            shouldLoadOrdersSummary = uiState.busy,
            onOrdersSummaryLoaded = {
                uiState.applySummary(it)
            },
            onPageDataLoaded = { page, data ->
                if (page == 1) updateBadgeCount(data.extra.oldProjectPublishedBadgeCount)
                uiState.busy = true
            }
        )
        var shouldLoadFilterConfig = false
        val state = pageStates.get(status)
        // Filter config is requested only for WAIT_TO_START and only until onFilterConfigLoaded
        // stores a state; later sources pass its selected data instead.
        if (status == ProjectStatusTab.WAIT_TO_START && state == null) {
            shouldLoadFilterConfig = true
        }
        sourceState.setFilterParams(
            PublishedProjectListSource.FilterParams(
                selectedData = state?.getSelectedData(),
                shouldLoadFilterConfig = shouldLoadFilterConfig,
                onFilterConfigLoaded = {
                    pageStates.put(
                        status,
                        ProjectsFilterState(
                            filterConfig = it,
                            initSelectedData = ProjectsFilterSelectedData()
                        )
                    )
                }
            )
        )
        return sourceState
    }

    fun initialize(context: Context) {
        // Second and later calls return at once, so only the first context is used for tab titles.
        if (this.initialized) return
        else {
            this.initialized = true
        }
        // Five tabs in fixed order; WAIT_TO_START comes first and so starts selected.
        uiState = PublishedProjectListUIState(
            initTabs = listOf(
                ProjectStatusTab.WAIT_TO_START,
                ProjectStatusTab.ONGOING,
                ProjectStatusTab.WAIT_TO_REVIEW,
                ProjectStatusTab.FINISHED,
                ProjectStatusTab.ABORT,
            ).map { HomeTab(it.id, context.getString(it.getTabNameResId())) },
        )
        val selectItemState = uiState.sortUIState

        // Restores the saved sort type, falling back to the default item when no item matches.
        var selectedItem = selectItemState.items.firstOrNull { it.sortType == ProjectFilterSettings.sortOrderField.get() }
        if (selectedItem == null) {
            selectedItem = selectItemState.findDefaultItem()
        }
        selectItemState.setSelected(selectedItem)

        uiState.tabs.forEach {
            val status = ProjectStatusTab.values().firstOrNull { s -> s.id == it.id }
            if (status != null) {
                // cachedIn keeps loaded pages in viewModelScope so new collectors reuse them until
                // the ViewModel is cleared.
                val flow = Pager(
                    config = PagingConfigs.createConfig(itemsOnScreen = 6),
                    pagingSourceFactory = { buildPageState(status) }
                ).flow.cachedIn(viewModelScope)
                pageFlows.put(status, flow)
            }
        }

    }

    /**
     * The default is evaluated per call; a selected id matching no status makes this a no-op. It
     * only emits an event, and the collector must perform the refresh.
     */
    fun refreshPage(tab: ProjectStatusTab? = uiState.selectedTab) {
        if (tab == null) return
        viewModelScope.launch {
            _uiEvents.emit(ProjectsPageEvent.RefreshPage(tab))
        }
    }

    companion object;

    suspend fun loadOrdersSummary() {
        val ordersSummary = CommissionApi.fetchPublishedSummary(
            returnProcessingCount = true,
            returnPreStartCount = true, returnPendingReviewInfo = true
        )
        when (ordersSummary) {
            is OkResponse -> {
                // Assumes a successful response always carries data; null throws here.
                val payload = ordersSummary.data!!
                uiState.applySummary(payload)
                // Example: preStart 0 and processing 3 selects ONGOING; preStart 2 or both 0
                // selects WAIT_TO_START.
                val preStartCount = payload.preStartCount ?: 0
                val processingCount = payload.processingCount ?: 0
                // Open the ongoing tab only when nothing waits to start but something is in progress
                val tabStatus =
                    if (preStartCount > 0 || processingCount == 0) ProjectStatusTab.WAIT_TO_START else ProjectStatusTab.ONGOING
                val tab = uiState.tabs.firstOrNull { t -> t.id == tabStatus.id }
                selectTab(tab)
                uiState.loadState = LoadState.LOADED
                // busy goes false here, and the next loaded page sets it true again.
                uiState.busy = false
            }

            is AlertResult -> {
                // On failure the tabs keep their previous values and the state allows a retry.
                uiState.errorMessage = ordersSummary.message
                uiState.loadState = LoadState.ERROR_CAN_BE_RETRIED
            }
        }
    }

    fun selectTab(tab: HomeTab?) {
        if (tab == null) return
        uiState.selectedTabId = tab.id
        // The primary sort flag is true only on the ongoing tab, affecting sources built
        // afterwards.
        uiState.sortUIState.primaryValue = tab.id == ProjectStatusTab.ONGOING.id
    }

    private fun updateBadgeCount(count: Int?) {
        uiState.badgeCount = count
    }

    fun checkScheduledDeliveryCanOpen() {
        // Returns without doing anything when no project is selected or it has no invite id.
        val inviteId = uiState.selectedProject?.getProject()?.inviteInfo?.inviteId ?: return
        // scheduledUpdating stays true across the request and is cleared after either branch.
        uiState.scheduledUpdating.value = true
        viewModelScope.launch {
            when (val result = ProjectRepository.checkScheduledDeliveryCanOpen(inviteId)) {
                is OkResponse -> {
                    uiState.showDialog.value = true
                }

                is AlertResult -> {
                    _uiEvents.emit(
                        ProjectsPageEvent.ToastMessage(result.message)
                    )
                }
            }
            uiState.scheduledUpdating.value = false
        }
    }

    fun updateScheduledDeliveryStatus(toOpen: Boolean) {
        val inviteId = uiState.selectedProject?.getProject()?.inviteInfo?.inviteId ?: return
        uiState.scheduledUpdating.value = true
        viewModelScope.launch {
            when (val result = ProjectRepository.updateScheduledDeliveryStatus(inviteId, toOpen)) {
                is OkResponse -> {
                    // Refreshes the wait-to-start tab whichever tab is selected.
                    refreshPage(ProjectStatusTab.WAIT_TO_START)
                }

                is AlertResult -> {
                    _uiEvents.emit(
                        ProjectsPageEvent.ToastMessage(result.message)
                    )
                }
            }
            uiState.scheduledUpdating.value = false
        }
    }


}
