/*
 * Backs the received-project list screen. initTabs builds the tabs and one cached paging flow per
 * ReceivedTab. Each paging source reads the current filters and reports page data, badge extras
 * and order summaries back into this view model. Tab badges come from the orders summary, whether
 * it is fetched by loadOrdersSummary or reported by a source. Screen state is kept in Compose
 * state holders, while toasts, refreshes, tab-select and project-open requests go out through one
 * shared event flow. initTabs must run before getProjectFlows holds any flows.
 */
package app.projects

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import app.category.ListPage
import app.commission.request.CommissionApi
import app.layout.Tab
import app.loadable.LoadState
import app.network.AlertResult
import app.network.ApiResponse2
import app.network.FailureResult
import app.network.OkResponse
import app.order.file.OrderFilterType
import app.order.file.OrderRemarkStatus
import app.order.file.OrderStarFilter
import app.order.file.OrderStarStatus
import app.order.types.OrderSort
import app.paging.PagingConfigs
import com.netease.huajia.project_list.model.ReceivedProject
import com.netease.huajia.project_list.model.ReceivedProjectsSummaryPayload
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import orders.repository.ProjectOrderRemarkRepository
import orders.repository.ProjectOrderStarRepository

class ReceivedProjectListViewModel: ViewModel() {
    /**
     * Makes initTabs run once, so the tabs and flows are not rebuilt on later calls.
     */
    private var initialized = false

    private val tabs = mutableStateOf(emptyList<Tab>())
    private val selectedTab = mutableStateOf<Tab?>(null)
    private val selectedProject = mutableStateOf<ReceivedProject?>(null)

    //筛选控件
    private val filters = OrderFilterOptions()

    /**
     * Written by every source's onExtraLoaded callback with the old-project badge count.
     */
    private val extraCount = mutableStateOf<Int?>(null)
    /**
     * Every field is snapshot state, so Compose readers recompose on change. loading is set true
     * after a page loads and is set false when loadOrdersSummary succeeds. Its value at source
     * creation becomes that source's shouldLoadOrdersSummary.
     */
    class ReceivedProjectUiState() {
        var status by mutableStateOf(LoadState.LOADING)
        var message by mutableStateOf("")
        var summary by mutableStateOf<ReceivedProjectsSummaryPayload?>(null)
        var loading by mutableStateOf(false)
    }
    private val state = ReceivedProjectUiState()


    /**
     * Empty until initTabs fills it with one entry per ReceivedTab.
     */
    private val projectFlows = mutableMapOf<ReceivedTab, Flow<PagingData<ReceivedProject>>>()

    /**
     * With three extra slots and DROP_OLDEST, emit never suspends. A fourth undelivered event
     * drops the oldest one. With no subscriber, emitted events are lost.
     */
    private val eventChannel = MutableSharedFlow<ReceivedProjectEvent>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private val events = eventChannel.asSharedFlow()


    private fun setSelectedProject(project: ReceivedProject?) {
        selectedProject.value = project
    }

    /**
     * Every tab id must match a ReceivedTab, or the !! throws. ONGOING shows processingCount, and
     * a null count gives 0. WAIT_TO_REVIEW shows a dot only when hasOrderToReview is exactly true.
     * FINISHED and ABORT are left unchanged.
     */
    private fun applySummary(ordersSummary: ReceivedProjectsSummaryPayload) {
        state.summary = ordersSummary
        tabs.value = tabs.value.map { tab ->
            when (ReceivedTab.entries.find { it.id == tab.id }!!) {
                ReceivedTab.ONGOING -> tab.copy(badgeCount = ordersSummary.processingCount ?: 0)
                ReceivedTab.WAIT_TO_REVIEW -> tab.copy(showBadgeWithoutCount = ordersSummary.hasOrderToReview == true)
                ReceivedTab.FINISHED, ReceivedTab.ABORT -> tab
            }
        }
    }

    suspend fun emitTabSelect(tab: ReceivedTab) {
        eventChannel.emit(ReceivedProjectEvent.TabSelect(tab))
    }


    /**
     * A null id sends no request. On success nothing changes here, and a failure's message is
     * shown as a toast.
     */
    fun remarkOrder(orderId: String?, remark: String) {
        if (orderId == null) return

        viewModelScope.launch {
            when (val resp = ProjectOrderRemarkRepository.remarkOrder(
                orderId,
                remark,
                ListPage.PROJECT_RECEIVED_LIST
            )) {
                is ApiResponse2 -> {

                }

                is FailureResult -> {
                    showToast(resp.message)
                }
            }
        }
    }


    suspend fun emitProjectOpen(projectId: String) {
        eventChannel.emit(ReceivedProjectEvent.ProjectOpen(projectId))
    }

    fun selectProject(project: ReceivedProject){
        setSelectedProject(project)
    }


    /**
     * Same flow as remarkOrder: success is ignored here and a failure becomes a toast.
     */
    fun starOrder(orderId: String, isToStarred: Boolean) {
        viewModelScope.launch {
            when (val resp = ProjectOrderStarRepository.changeStarredStatus(
                orderId,
                isToStarred,
                ListPage.PROJECT_RECEIVED_LIST
            )) {
                is ApiResponse2 -> {

                }

                is FailureResult -> {
                    showToast(resp.message)
                }
            }
        }
    }


    /**
     * Launches in viewModelScope so code that is not suspending can emit.
     */
    fun showToast(msg: String) {
        viewModelScope.launch {
            eventChannel.emit(ReceivedProjectEvent.ShowToast(msg))
        }
    }


    /**
     * Filters are switched on only while ONGOING is selected. Sources read this flag when they are
     * created, whatever tab they belong to.
     */
    fun selectTab(tab: Tab) {
        selectedTab.value = tab
        filters.primaryValue = tab.id == ReceivedTab.ONGOING.id
    }


    suspend fun emitRefresh() {
        eventChannel.emit(ReceivedProjectEvent.Refresh)
    }


    /**
     * Null when nothing is selected or the id matches no ReceivedTab.
     */
    fun getSelectedTab(): ReceivedTab? {
        return selectedTab.value?.id?.let { tabId ->
            ReceivedTab.entries.find { entry -> entry.id == tabId }
        }
    }

    fun getSelectedProject(): ReceivedProject? {
        return selectedProject.value
    }


    /**
     * Returns the state holder itself, so callers can observe and write the selection.
     */
    fun getSelectedTabState(): MutableState<Tab?> {
        return selectedTab
    }

    fun getState(): ReceivedProjectUiState {
        return state
    }


    fun getProjectFlows(): Map<ReceivedTab, Flow<PagingData<ReceivedProject>>> {
        return projectFlows
    }

    fun getFilters(): OrderFilterOptions{
        return filters
    }

    fun getTabs(): MutableState<List<Tab>>{
        return tabs
    }


    fun getEvents(): SharedFlow<ReceivedProjectEvent> {
        return events
    }



    fun clearSelectedProject(){
        setSelectedProject(null)
    }

    /**
     * Tab names need a Context. The first entry, ONGOING, is selected by direct assignment rather
     * than through selectTab, so filters.primaryValue is left unchanged.
     */
    fun initTabs(context: Context) {
        if (initialized) {
            return
        }
        initialized = true

        tabs.value = ReceivedTab.entries.map { tab ->
            Tab(id = tab.id, name = context.getString(tab.tabNameResId))
        }
        selectedTab.value = tabs.value[0]

        tabs.value.forEach { tab ->
            ReceivedTab.entries.find { it.id == tab.id }?.let { receivedTab ->
                val configedFlow = Pager(
                    config = PagingConfigs.createConfig(ONE_PAGE_ITEMS),
                    pagingSourceFactory = {
                        ReceivedProjectListViewModel.buildProjectListSource(
                            tab = receivedTab,
                            vm = this
                        )
                    }
                ).flow
                // pagingSourceFactory runs again on every refresh, so each new source picks up the
                // current filters. cachedIn keeps loaded pages for the view model's lifetime.
                projectFlows[receivedTab] = configedFlow.cachedIn(viewModelScope)
            }
        }

    }


    /**
     * On success the summary must carry data, because of the !!. The tabs get their badges, the
     * status becomes LOADED and loading resets to false. An AlertResult keeps the old summary and
     * loading flag and marks the state as retryable.
     */
    suspend fun loadOrdersSummary() {
        when (val resp = CommissionApi.fetchReceivedSummary(returnProcessingCount = true,
            returnPendingReviewInfo = true)) {
            is OkResponse -> {
                applySummary(resp.data!!)
                state.status = LoadState.LOADED
                state.loading = false
            }

            is AlertResult -> {
                state.message = resp.message
                state.status = LoadState.ERROR_CAN_BE_RETRIED
            }
        }
    }



    companion object {
        /**
         * Page size passed to PagingConfigs.createConfig.
         */
        private const val ONE_PAGE_ITEMS = 6

        /**
         * Runs inside the class, so it can read the view model's private filters and state.
         */
        private fun buildProjectListSource(
            tab: ReceivedTab,
            vm: ReceivedProjectListViewModel
        ): PagingSource<Int, ReceivedProject> {
            // orderBy and starredType are null when primaryValue is false or when the saved id
            // matches no entry. Each loaded page writes its orders' remarks and starred flags into
            // the repositories, with a null isStarred stored as false, and then sets loading. For
            // example, a source created when loading is false is told to skip the summary. After a
            // page loads, the next refresh's source is told to load it.
            return ReceivedProjectListSource(
                stage = tab.stage,
                orderBy = vm.filters.takeIf { it.primaryValue }?.options?.get(OrderFilterType.ORDER_TYPE.id)?.let { typeId ->
                    OrderSort.entries.find { it.id == typeId }
                },
                starredType = vm.filters.takeIf { vm.filters.primaryValue }?.options?.get(OrderFilterType.STARRED_TYPE.id)?.let { typeId ->
                    OrderStarFilter.entries.find { it.id == typeId }
                },
                onExtraLoaded = { extra ->
                    vm.extraCount.value = extra.oldProjectReceivedBadgeCount
                },

                onPageLoaded = { items, payload ->
                    val orders = payload.projects

                    ProjectOrderRemarkRepository.updateRemarks(
                        orders.associate { order ->
                            order.order.id to OrderRemarkStatus(
                                orderId = order.order.id,
                                remark = order.order.remark
                            )
                        }
                    )
                    ProjectOrderStarRepository.updateStarred(
                        orders.associate { order ->
                            order.order.id to OrderStarStatus(
                                orderId = order.order.id,
                                starred = order.order.isStarred == true
                            )
                        }
                    )
                    vm.state.loading = true
                },
                onOrdersSummaryLoaded = { ordersSummary ->
                    vm.applySummary(ordersSummary)
                },
                shouldLoadOrdersSummary = vm.state.loading
            )
        }

    }
}
