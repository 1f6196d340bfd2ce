/*
 * Holds the state for a paged list of applications to one project. A Pager builds each list source
 * from the current project id, sort and filter, and the first page of each load fills the count
 * fields. Compose-observable fields drive the screen's dialogs and loading flag, and two shared
 * flows push list-refresh and toast events to the UI. Action methods call the commission API, then
 * trigger a refresh or a toast and clear the loading flag. initialize should run before the list
 * flow is first collected, because the source factory reads projectId at that point.
 */
package app.projectdetail.vm

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.cachedIn
import app.order.status.ProjectType
import app.paging.PagingConfigs
import app.tracking.EventTracker
import app.util2.AppContext
import com.netease.huajia.project_detail.model.ApplyListFilterType
import com.netease.huajia.project_detail.model.BriroNoDetailPayload
import com.netease.huajia.project_detail.model.BriroNoInfo
import com.netease.huajia.project_detail.model.BriroNoInfosPayload
import commission.api.CommissionApi
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import app.network.AlertResult
import app.network.ApiResponse2
import app.network.FailureResult
import app.network.OkResponse
import project.model.ProjectSortOption
import sortorder.SortOrderTypeItem

class ApplyListViewModel : ViewModel() {
    /**
     * Empty until initialize sets it, and read again each time the pager builds a new source.
     */
    private var projectId = ""
    var publishSource: ProjectType? = null
        private set
    private val _selectedSort: MutableState<BriroNoSortOption?> = mutableStateOf(null)
    var selectedSort: BriroNoSortOption?
        get() = _selectedSort.value
        set(value) {
            _selectedSort.value = value
        }

    private val _filterType: MutableState<ApplyListFilterType?> = mutableStateOf(null)
    var filterType: ApplyListFilterType?
        get() = _filterType.value
        set(value) {
            _filterType.value = value
        }
    /**
     * The factory runs again for each new source, on first load or on invalidation, so changes to
     * selectedSort or filterType take effect only after the list is refreshed; cachedIn shares the
     * loaded pages across collectors for the ViewModel's lifetime.
     */
    val resultFlow = Pager(
        config = PagingConfigs.createConfig(10),
        pagingSourceFactory = {
            ApplyListSource(
                projectId = projectId,
                sortType = selectedSort?.sortType,
                filterType = filterType,
                onPageLoaded = { page: Int, data: BriroNoInfosPayload ->
                    if (page == 1) {
                        // Counts are taken only from page 1, so each reload resets them and later
                        // pages leave them untouched.
                        totalCount = data.totalApplyCount
                        unreviewedCount = data.totalRecalledApplyCount
                        reviewedCount = data.totalHiddenApplyCount
                        candidateCount = data.totalCandidateApplyCount

                        // The setter is private, so this callback is the only place isBusy
                        // changes; it flips from false to true on the first page 1 load.
                        if (!isBusy) {
                            isBusy = true
                        }
                    }
                }
            )
        }
    ).flow.cachedIn(viewModelScope)

    /**
     * Five fixed sort choices in display order; APPLY_NEWEST alone is flagged as the default, and
     * only its label gets a fixed suffix.
     */
    val sortOptions: List<BriroNoSortOption> = listOf(
        ProjectSortOption.APPLY_NEWEST,
        ProjectSortOption.APPLY_OLDEST,
        ProjectSortOption.REVIEW_HIGHEST,
        ProjectSortOption.SALARY_LOWEST,
        ProjectSortOption.ARTIST_LEVEL_HIGHEST
    ).map {
        BriroNoSortOption(
            sortDialogItem = SortOrderTypeItem(it.id, it.showName + if (it == ProjectSortOption.APPLY_NEWEST) "（默认）" else ""),
            sortType = it,
            isDefault = (it == ProjectSortOption.APPLY_NEWEST),
        )
    }

    /**
     * Neither flow has replay or a buffer, so an emit with no active collector is dropped rather
     * than queued; the Boolean tells the list whether to scroll back to the top.
     */
    val refreshChannel = MutableSharedFlow<Boolean>()
    val toastChannel = MutableSharedFlow<String>()

    private val _totalCount: MutableState<Int?> = mutableStateOf(null)
    var totalCount: Int?
        get() = _totalCount.value
        set(value) {
            _totalCount.value = value
        }

    private val _unreviewedCount: MutableState<Int?> = mutableStateOf(null)
    var unreviewedCount: Int?
        get() = _unreviewedCount.value
        set(value) {
            _unreviewedCount.value = value
        }

    private val _candidateCount: MutableState<Int?> = mutableStateOf(null)
    var candidateCount: Int?
        get() = _candidateCount.value
        set(value) {
            _candidateCount.value = value
        }

    private val _reviewedCount: MutableState<Int?> = mutableStateOf(null)
    var reviewedCount: Int?
        get() = _reviewedCount.value
        set(value) {
            _reviewedCount.value = value
        }

    private val _applyId: MutableState<String?> = mutableStateOf(null)
    var applyId: String?
        get() = _applyId.value
        set(value) {
            _applyId.value = value
        }

    private val _detailApplyId: MutableState<String?> = mutableStateOf(null)
    var detailApplyId: String?
        get() = _detailApplyId.value
        set(value) {
            _detailApplyId.value = value
        }

    private val _searchKeyword: MutableState<String?> = mutableStateOf(null)
    var searchKeyword: String?
        get() = _searchKeyword.value
        set(value) {
            _searchKeyword.value = value
        }

    /**
     * Filled by loadApplyDetailToConfirm from the detail response.
     */
    private val _currentBriroNo: MutableState<BriroNoInfo?> = mutableStateOf(null)
    var currentApply: BriroNoInfo?
        get() = _currentBriroNo.value
        set(value) {
            _currentBriroNo.value = value
        }

    private val _confirmVisible: MutableState<Boolean> = mutableStateOf(false)
    var isConfirmVisible: Boolean
        get() = _confirmVisible.value
        set(value) {
            _confirmVisible.value = value
        }

    private val _detailVisible: MutableState<Boolean> = mutableStateOf(false)
    var isDetailVisible: Boolean
        get() = _detailVisible.value
        set(value) {
            _detailVisible.value = value
        }

    private val _loading: MutableState<Boolean> = mutableStateOf(false)
    var isLoading: Boolean
        get() = _loading.value
        set(value) {
            _loading.value = value
        }

    private val _actionDone: MutableState<Boolean> = mutableStateOf(false)
    var isActionDone: Boolean
        get() = _actionDone.value
        set(value) {
            _actionDone.value = value
        }

    private val _busy: MutableState<Boolean> = mutableStateOf(false)
    var isBusy: Boolean
        get() = _busy.value
        private set(value) {
            _busy.value = value
        }

    /**
     * Null until all three counts are known; for example, 20 total with 5 unreviewed and 3
     * candidates gives 12. Because it reads Compose state, readers recompose when any of the three
     * changes.
     */
    val remainingCount: Int?
        get() = totalCount?.let { t ->
            unreviewedCount?.let { u ->
                candidateCount?.let { c ->
                    t - u - c
                }
            }
        }

    /**
     * publishSource can only be set here; filterType defaults to null, which clears any earlier
     * filter.
     */
    fun initialize(projectId: String, publishSource: ProjectType?, filterType: ApplyListFilterType? = null) {
        this@ApplyListViewModel.projectId = projectId
        this@ApplyListViewModel.publishSource = publishSource
        this@ApplyListViewModel.filterType = filterType
    }

    /**
     * Launches a coroutine so callers need not suspend; the emit waits until every current
     * collector has taken the value.
     */
    fun refreshApplyList(toTop: Boolean) {
        viewModelScope.launch {
            refreshChannel.emit(toTop)
        }
    }

    /**
     * Loading is switched on before the request and switched off inside the coroutine after the
     * when block, so results that match neither branch also clear it.
     */
    fun hideApply(applyId: String, toHide: Boolean) {
        showLoading(true)
        viewModelScope.launch {
            when(val hide = CommissionApi.hideApply(applyId, toHide)) {
                is ApiResponse2 -> {
                    refreshApplyList(false)
                    isDetailVisible = true
                    // The tracking event is sent only when hiding, not when unhiding.
                    if (toHide) {
                        EventTracker.reportEvent(
                            context = AppContext.instance.appContext,
                            eventId = "home_project_hideartist_click"
                        )
                    }
                }
                is FailureResult -> {
                    showToast(hide.message)
                }
            }
            showLoading(false)
        }
    }

    /**
     * Follows the same sequence as hideApply, but reports a tracking event in both directions,
     * with the event id chosen by toCandidate.
     */
    fun candidateApply(applyId: String, toCandidate: Boolean) {
        showLoading(true)
        viewModelScope.launch {
            when(val result = CommissionApi.setApplyCandidate(applyId, toCandidate)) {
                is ApiResponse2 -> {
                    refreshApplyList(false)
                    isDetailVisible = true
                    EventTracker.reportEvent(
                        context = AppContext.instance.appContext,
                        eventId = if (toCandidate) "home_project_candidate_click" else "home_project_cancelartist_click"
                    )
                }
                is FailureResult -> {
                    showToast(result.message)
                }
            }
            showLoading(false)
        }
    }

    /**
     * Only fetches and stores the detail into currentApply; this method does not change
     * isConfirmVisible.
     */
    fun loadApplyDetailToConfirm(applyId: String) {
        showLoading(true)
        viewModelScope.launch {
            when(val result = CommissionApi.getApplyDetail(applyId)) {
                is OkResponse<*> -> {
                    // Expects data to be a non-null BriroNoDetailPayload; the assertion and the
                    // cast throw otherwise.
                    val applyDetail = result.data!! as BriroNoDetailPayload
                    currentApply = applyDetail.apply
                }
                is AlertResult -> {
                    showToast(result.message)
                }
            }
            showLoading(false)
        }
    }

    private fun showLoading(shouldShow: Boolean) {
        isLoading = shouldShow
    }

    /**
     * Emits in its own coroutine, so the calling coroutine goes on to clear loading without
     * waiting for a collector.
     */
    private fun showToast(message: String) {
        viewModelScope.launch {
            toastChannel.emit(message)
        }
    }

}
