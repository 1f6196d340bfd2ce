/*
 * Holds the filter tabs, sort options and flags that drive a submissions list, and sends one-off
 * events and refresh requests through shared flows. init fills the tabs and options once with
 * localized names and picks their defaults. recallSubmission cancels a submission through the API,
 * toasts a message chosen by the commission's publish source, and then asks for a list refresh.
 * routeToModifySubmission copies a submission into navigation arguments for the edit screen. Both
 * shared flows have no replay or buffer, so anything emitted while nothing is collecting is lost.
 */
package project.submission

import android.content.Context
import app.commission.apply.CommissionApplyApi
import app.filter.AuthorScope
import app.filter.SortOrder
import app.layout.Tab as HomeTab
import app.network.ApiResponse2
import app.network.FailureResult
import app.order.status.ProjectType
import app.route.SubmissionNavigator.ProjectSubmission
import app.route.SubmissionNavigator.ProjectSubmissionArgs
import sortorder.SortOrderTypeItem
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.netease.huajia.R
import com.netease.huajia.solvenor.model.ArtistProjectSubmissionInfo
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class ProjectSubmissionsViewModel : ViewModel() {

    /**
     * Reading this before init throws UninitializedPropertyAccessException.
     */
    lateinit var filterTabs: List<FilterTab>
        private set
    /**
     * Compose state, so changing the selection recomposes any readers.
     */
    var selectedFilterTab: FilterTab? by mutableStateOf(null)
    lateinit var sortOptions: List<SortOption>
        private set
    var selectedSortOption: SortOption? by mutableStateOf(null)
    var isLoading by mutableStateOf(false)
    var isSubmitting by mutableStateOf(false)
    var submissionInfo: ArtistProjectSubmissionInfo? by mutableStateOf(null)

    /**
     * Makes init run only once, so a second call keeps the user's current choices instead of
     * resetting them to the defaults.
     */
    private var initialized = false
    /**
     * Carries the flag passed to refreshList to whoever collects it.
     */
    val refreshChannel = MutableSharedFlow<Boolean>()
    val events = MutableSharedFlow<ViewModelEvent>()

    fun init(context: Context) {
        if (initialized) return
        initialized = true

        loadFilterTabs(context)
        loadSortOptions(context)
    }

    private fun loadFilterTabs(context: Context) {
        // List order sets the tab order, and the first tab, ALL, becomes selected.
        filterTabs = listOf(
            AuthorScope.ALL,
            AuthorScope.ANONYMOUS
        ).map { filterType ->
            FilterTab(
                filterType = filterType,
                name = context.getString(
                    when (filterType) {
                        AuthorScope.ALL -> {
                            R.string.solvenor_filter_all
                        }
                        AuthorScope.ANONYMOUS -> {
                            R.string.solvenor_filter_anonymous
                        }
                    }
                )
            )
        }
        selectedFilterTab = filterTabs.first()
    }

    private fun loadSortOptions(context: Context) {
        // Only NEWEST_SUBMISSION gets isDefault set to true.
        sortOptions = listOf(
            SortOrder.NEWEST_SUBMISSION,
            SortOrder.OLDEST_SUBMISSION,
            SortOrder.SALARY_HIGHEST,
            SortOrder.SALARY_LOWEST
        ).map { sortType ->
            SortOption(
                sortType = sortType,
                name = context.getString(
                    when (sortType) {
                        SortOrder.NEWEST_SUBMISSION -> {
                            R.string.solvenor_sort_newest
                        }
                        SortOrder.OLDEST_SUBMISSION -> {
                            R.string.solvenor_sort_oldest
                        }
                        SortOrder.SALARY_HIGHEST -> {
                            R.string.solvenor_sort_salary_highest
                        }
                        SortOrder.SALARY_LOWEST -> {
                            R.string.solvenor_sort_salary_lowest
                        }
                    }
                ),
                isDefault = sortType == SortOrder.NEWEST_SUBMISSION
            )
        }
        // Picks NEWEST_SUBMISSION. firstOrNull would leave the selection null if no option were
        // marked as default.
        selectedSortOption = sortOptions.firstOrNull { it.isDefault }
    }

    fun toast(msg: String) {
        // Launched in a coroutine, so callers that cannot suspend can still send a toast.
        viewModelScope.launch {
            events.emit(ViewModelEvent.SendToast(msg))
        }
    }

    fun refreshList(refresh: Boolean = false) {
        // Launched, so the emit suspends there and not in the caller.
        viewModelScope.launch { refreshChannel.emit(refresh) }
    }

    fun recallSubmission(context: Context, submissionInfo: ArtistProjectSubmissionInfo) {
        // Set before the launch so the UI can block repeat taps while the request runs.
        isSubmitting = true
        viewModelScope.launch {
            // The result is either an ApiResponse2 on success or a FailureResult that carries a
            // message.
            val result = CommissionApplyApi.cancelSubmission(submissionInfo.submission.id)
            when (result) {
                is ApiResponse2<*> -> {
                    toast(
                        msg = context.getString(
                            when (submissionInfo.commission.publishSource) {
                                // A missing publish source gets the same message as a normal
                                // project.
                                ProjectType.NORMAL, null -> {
                                    R.string.solvenor_recall_success_normal
                                }
                                // Price-list and targeted projects share the custom recall
                                // message.
                                ProjectType.PRICE_LIST, ProjectType.TARGETED -> {
                                    R.string.solvenor_recall_success_custom
                                }
                            }
                        )
                    )
                    // Emits refresh = false to the refresh channel after a successful recall.
                    refreshList()
                }
                is FailureResult -> {
                    toast(msg = result.message)
                }
            }
            // Reached after either branch, so the flag clears on both success and failure.
            isSubmitting = false
        }
    }

    /**
     * The screen that collects events does the navigation. This method only packages the
     * submission's id, budget, days, description, artworks, start time, anonymity and privilege
     * fields.
     */
    fun routeToModifySubmission(submissionInfo: ArtistProjectSubmissionInfo) {
        viewModelScope.launch {
            events.emit(
                ViewModelEvent.RouteToModifySubmission(
                    ProjectSubmissionArgs(
                        projectId = submissionInfo.commission.id,
                        null,
                        submissionToModify = ProjectSubmission(
                            id = submissionInfo.submission.id,
                            expectedBudgetCents = submissionInfo.submission.expectedSalaryCents,
                            finishDaysNum = submissionInfo.submission.expectedFinishDays,
                            description = submissionInfo.submission.description,
                            artworks = submissionInfo.submission.artworks,
                            expectedStartTsSecs = submissionInfo.submission.expectedStartTsSecs,
                            isAnonymous = submissionInfo.submission.isAnonymous
                        ),
                        null,
                        null,
                        null,
                        privilegeId = submissionInfo.submission.privilegeId,
                        privilegeCouponName = submissionInfo.submission.privilegeCouponName,
                        actualSalaryCents = submissionInfo.submission.actualSalaryCents
                    )
                )
            )
        }
    }

    /**
     * One-off actions for the screen, sent through events.
     */
    sealed interface ViewModelEvent {
        data class SendToast(val msg: String) : ViewModelEvent

        data class RouteToModifySubmission(val args: ProjectSubmissionArgs) : ViewModelEvent
    }

    data class FilterTab(
        val filterType: AuthorScope,
        val name: String
    ) {
        /**
         * Built once when the tab is constructed, and turns the scope id into a String for the tab
         * widget.
         */
        val item = HomeTab(
            id = filterType.id.toString(),
            name = name
        )
    }

    data class SortOption(
        val sortType: SortOrder,
        val name: String,
        val isDefault: Boolean
    ) {
        /**
         * Built once when the option is constructed, passing the sort id through unchanged.
         */
        val item = SortOrderTypeItem(
            id = sortType.id,
            name = name
        )
    }
}
