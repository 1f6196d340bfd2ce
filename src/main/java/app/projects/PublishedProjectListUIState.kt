/*
 * Holds the Compose-observable state of a screen that lists published projects under status tabs.
 * Most properties are get/set wrappers over private MutableState holders, so composables reading
 * them recompose when a setter runs. applySummary takes a summary payload and rebuilds the tab
 * list, putting counts and a new-tag flag on matching tabs.
 */
package app.projects

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.layout.Tab as HomeTab
import app.loadable.LoadState
import com.netease.huajia.project_list.model.PublishedProjectsSummaryPayload

data class PublishedProjectListUIState(
    val sortUIState: ProjectSelectionState = ProjectSelectionState(),
    val initTabs: List<HomeTab>
) {

    private val tabsState: MutableState<List<HomeTab>> = mutableStateOf(initTabs)
    /**
     * initTabs must be non-empty: index 0 is read at construction, so the first tab starts
     * selected and an empty list throws.
     */
    private val selectedTabIdState: MutableState<String> = mutableStateOf(
        initTabs[0].id
    )
    /**
     * Stays null until a caller sets it.
     */
    private val badgeCountState: MutableState<Int?> = mutableStateOf(null)

    /**
     * Starts as LOADING, so the screen shows loading before any summary arrives.
     */
    private val loadStateState: MutableState<LoadState> = mutableStateOf(LoadState.LOADING)
    private val errorMessageState: MutableState<String> = mutableStateOf("")
    private val summaryState: MutableState<PublishedProjectsSummaryPayload?> = mutableStateOf(null)
    private val busyState: MutableState<Boolean> = mutableStateOf(false)
    private val showFilterState: MutableState<Boolean> = mutableStateOf(false)
    private val showDetailsState: MutableState<Boolean> = mutableStateOf(false)


    val showSort: MutableState<Boolean> = mutableStateOf(false)
    val showFilter: MutableState<Boolean>
        get() { return showFilterState}
    val showRefresh: MutableState<Boolean>
        get() {
            return showDetailsState
        }

    val showDialog: MutableState<Boolean> = mutableStateOf(false)

    /**
     * A plain var rather than state, so assigning it does not trigger recomposition.
     */
    var selectedProject: PublishedProjectItemState? = null

    val scheduledUpdating = mutableStateOf(false)

    /**
     * Resolves the stored id against ProjectStatusTab; yields null when no status has that id.
     */
    val selectedTab: ProjectStatusTab?
        get() = ProjectStatusTab.values().firstOrNull { it.id == this.selectedTabId }

    var selectedTabId: String
        get() = selectedTabIdState.value
        set(value) {
            selectedTabIdState.value = value
        }

    var tabs: List<HomeTab>
        get() = tabsState.value
        /**
         * The private setter leaves applySummary as the only writer of the tab list.
         */
        private set(value) {
            tabsState.value = value
        }

    var badgeCount: Int?
        get() = badgeCountState.value
        set(value) {
            badgeCountState.value = value
        }

    var loadState: LoadState
        get() = loadStateState.value
        set(value) {
            loadStateState.value = value
        }

    var errorMessage: String
        get() = errorMessageState.value
        set(value) {
            errorMessageState.value = value
        }

    private var summary: PublishedProjectsSummaryPayload?
        get() = summaryState.value
        set(value) {
            summaryState.value = value
        }

    var busy: Boolean
        get() = busyState.value
        set(value) {
            busyState.value = value
        }




    fun applySummary(ordersSummary: PublishedProjectsSummaryPayload) {
        summary = ordersSummary
        // Each tab is copied and a new list assigned, so observers of tabsState see a new value.
        this.tabs = tabs.map {
            // The !! throws if any tab id has no matching ProjectStatusTab.
            when (ProjectStatusTab.values().firstOrNull { t -> t.id == it.id }!!) {
                ProjectStatusTab.WAIT_TO_START -> {
                    // A null count becomes 0, so the badge shows 0 rather than staying unchanged.
                    it.copy(
                        badgeCount = ordersSummary.preStartCount ?: 0
                    )
                }

                ProjectStatusTab.ONGOING -> {
                    it.copy(
                        badgeCount = ordersSummary.processingCount ?: 0
                    )
                }

                ProjectStatusTab.WAIT_TO_REVIEW -> {
                    // Only an explicit true shows the tag; null and false both hide it.
                    it.copy(
                        showNewTag = ordersSummary.hasOrderToReview == true
                    )
                }

                else -> it
            }
        }
    }

}
