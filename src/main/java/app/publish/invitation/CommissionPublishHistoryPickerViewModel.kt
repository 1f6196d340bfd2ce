/*
 * Backs a picker screen that shows commission drafts and published commissions in tabs and loads
 * the detail of the item that is picked. Two paging flows feed the lists. The draft flow is
 * combined with a set of deleted ids, so deleted drafts drop out without a reload. Detail loads
 * and deletions run in viewModelScope: each sets isLoading around the call and emits the alert
 * message on errorChannel when the call fails. initialize narrows the tab list from the launch
 * arguments, so it should run before the tabs are shown.
 */
package app.publish.invitation

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import androidx.paging.filter
import app.commission.publish.CommissionPublishApi
import app.layout.Tab as TabItem
import app.network.AlertResult
import app.network.OkResponse
import app.paging.PagingConfigs
import project.ProjectRepository
import com.netease.huajia.R
import com.netease.huajia.project_publish.model.CommissionPublishDraft
import com.netease.huajia.project_publish.model.PublishedCommission
import com.netease.huajia.project_publish.ui.history.CommissionPublishHistoryPickerActivity
import com.netease.huajia.projects.model.CommissionDetailPayload
import com.netease.huajia.utilities_app.network.paging.PagingKeyPageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class CommissionPublishHistoryPickerViewModel : ViewModel() {
    /**
     * Each mode supplies a tab's id and title. Only DRAFT carries a MultiSelectState, so a null
     * check on multiSelectState tells whether a tab supports bulk management.
     */
    enum class PickerMode(
        private val id: String,
        private val titleResId: Int,
        val multiSelectState: MultiSelectState?,
    ) {
        DRAFT("draft", R.string.publish_history_drafts_tab, MultiSelectState(R.string.publish_history_drafts_management)),
        PUBLISHED("published", R.string.publish_history_published_tab, null);

        fun toTab(context: Context): TabItem {
            return TabItem(
                id = id,
                name = context.getString(titleResId),
            )
        }
    }

    /**
     * Holds the multi-select state as Compose state, so the UI recomposes when isEnabled or
     * selectedIds change. It is created inside the DRAFT enum constant, so one instance is shared
     * by every view model in the process.
     */
    class MultiSelectState(
        val title: Int,
    ) {
        var isEnabled by mutableStateOf(false)
        val selectedIds = mutableStateListOf<String>()
    }

    /**
     * Makes initialize run only once per view model. Later calls leave tabs and selectedTab as
     * they are.
     */
    private var _isInitialized = false

    var tabs by mutableStateOf(listOf(PickerMode.DRAFT, PickerMode.PUBLISHED))
        private set
    var selectedTab by mutableStateOf(tabs[0])
    var selectedDraft: CommissionPublishDraft? by mutableStateOf(null)
    var publishedCommission: PublishedCommission? by mutableStateOf(null)
    var commissionDetail: CommissionDetailPayload? by mutableStateOf(null)
    var draftDetail: CommissionPublishDraft? by mutableStateOf(null)
    var isLoading by mutableStateOf(false)
    /**
     * This flow has no replay or buffer. emit waits for the current collectors and drops the
     * message when nothing is collecting.
     */
    val errorChannel = MutableSharedFlow<String>()

    // Ids of drafts deleted since the first page was last loaded; they are filtered out of [drafts].
    private val selectedDraftIds = MutableStateFlow<List<String>>(emptyList())

    val publishedCommissions: Flow<PagingData<PublishedCommission>> = Pager(
        config = PagingConfigs.createConfig(itemsOnScreen = 6),
        pagingSourceFactory = { PublishedCommissionsPagingSource() },
    ).flow.cachedIn(viewModelScope)

    /**
     * Filtering happens after the first cachedIn, so the network pages are cached once and only
     * re-filtered when selectedDraftIds changes. For example, deleting ids a and b makes combine
     * emit the same pages again without those two drafts.
     */
    val drafts: Flow<PagingData<CommissionPublishDraft>> = Pager(
        config = PagingConfigs.createConfig(itemsOnScreen = 6),
        pagingSourceFactory = { DraftsPagingSource() },
    ).flow.cachedIn(viewModelScope).let { flow ->
        combine(
            flow,
            selectedDraftIds,
        ) { list, selectedIds ->
            list.filter { !selectedIds.contains(it.uniqueId) }
        }.cachedIn(viewModelScope)
    }

    private fun setIsLoading(shouldShow: Boolean) {
        isLoading = shouldShow
    }

    fun initialize(launchArgs: CommissionPublishHistoryPickerActivity.Companion.PickerArgs) {
        if (_isInitialized) return
        _isInitialized = true

        // Keeps the fixed order of drafts before published and drops any tab the launch arguments
        // turn off. selectedTab then points at the first tab that remains.
        tabs =
            listOfNotNull(
                PickerMode.DRAFT.takeIf { launchArgs.showDraftList },
                PickerMode.PUBLISHED.takeIf { launchArgs.showPublishedList },
            )
        selectedTab = tabs[0]
    }

    fun loadDraftDetail(draft: CommissionPublishDraft) {
        // A draft without a publishSource is ignored, and the loading flag is never set for it.
        val draftType = draft.publishSource ?: return
        setIsLoading(true)
        viewModelScope.launch {
            when (
                val result = CommissionPublishApi.getDraftDetail(
                    publishSource = draftType,
                    artistId = draft.artist?.uid,
                )
            ) {
                is OkResponse -> selectedDraft = result.data?.draftDetail
                is AlertResult -> errorChannel.emit(result.message)
            }
            // Runs after either branch, so the loading state clears on success and on alert.
            setIsLoading(false)
        }
    }

    fun loadCommissionDetail(commissionId: String) {
        setIsLoading(true)
        viewModelScope.launch {
            when (
                val result = ProjectRepository.getCommissionDetail(
                    uniqueId = commissionId,
                    instantUpdate = true,
                )
            ) {
                is OkResponse -> commissionDetail = result.data
                is AlertResult -> errorChannel.emit(result.message)
            }
            setIsLoading(false)
        }
    }

    fun deleteDrafts(
        draftUniqueIds: List<String>,
        onSuccess: () -> Unit,
    ) {
        setIsLoading(true)
        viewModelScope.launch {
            when (val result = CommissionPublishApi.deleteDrafts(draftUniqueIds)) {
                is OkResponse -> {
                    // Appending the ids hides the deleted drafts at once without refetching any
                    // pages. onSuccess runs only after the server confirms the deletion.
                    selectedDraftIds.value = selectedDraftIds.value + draftUniqueIds
                    onSuccess()
                }
                is AlertResult -> errorChannel.emit(result.message)
            }
            setIsLoading(false)
        }
    }

    /**
     * Declared inner so it can reset the outer selectedDraftIds. The published source needs no
     * outer state, so it is a plain nested class.
     */
    private inner class DraftsPagingSource : PagingKeyPageSource<CommissionPublishDraft>() {
        override suspend fun fetchPage(
            page: Int,
            pageSize: Int,
        ): PagingSource.LoadResult<Int, CommissionPublishDraft> {
            val result = CommissionPublishApi.listDrafts(page = page, pageSize = pageSize)

            val data = UniquePagingSource.unwrapResult(result).data!!
            // Loading page 1 means the list is being rebuilt from the server, which no longer
            // returns the deleted drafts. The filter set can therefore start empty again.
            if (page == 1) {
                selectedDraftIds.value = emptyList()
            }

            return pageOf(data.drafts, page, data)
        }
    }

    private class PublishedCommissionsPagingSource : PagingKeyPageSource<PublishedCommission>() {
        override suspend fun fetchPage(
            page: Int,
            pageSize: Int,
        ): PagingSource.LoadResult<Int, PublishedCommission> {
            val result =
                CommissionPublishApi.listPublishedDrafts(
                    page = page,
                    pageSize = pageSize,
                )

            val data = UniquePagingSource.unwrapResult(result).data!!
            return pageOf(data.commissions, page, data)
        }
    }
}
