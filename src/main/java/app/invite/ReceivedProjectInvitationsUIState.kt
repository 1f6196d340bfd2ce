/*
 * Holds the state behind a paged list of received project invitations: the status tab, filter
 * options, multi-selection, saved invitation settings and a pending count. A Pager creates a
 * ReceivedProjectInvitationsSource through the companion helpers. That source reads the current
 * tab and filter when it runs, and writes back settings, filter sections, the pending count and
 * selection resets as pages arrive. Candidate-status changes confirmed by the API are kept in a
 * local map that is combined with the paged flow, so rows show them without a reload. A batch
 * reject closes selection and emits on the refresh signal.
 */
package app.invite

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import app.build.Identifiable2 as Identifiable
import app.common.showToast
import app.dialog.GroupInfo
import invitationapi.InvitationApi as CommissionApi
import app.invite.api.InvitationApi
import app.network.ApiResponse2 as ApiResponse
import app.network.FailureResult
import app.paging.PagingConfigs
import com.netease.huajia.R
import app.status.ReceivedStatus
import com.netease.huajia.core.model.project.InvitationSettings
import com.netease.huajia.project_invite.model.ReceivedProjectFilterPayload
import com.netease.huajia.project_invite.model.ReceivedProjectInvitation
import com.netease.huajia.project_invite.model.ReceivedProjectInvitationsPayload
import invitation.CandidateStatus
import invite.ui.RejectInvitedReasonSelectorDialogState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import app.loading.LoadingState

class ReceivedProjectInvitationsUIState(
    getScope: () -> CoroutineScope,
) {
    /**
     * Filter sections and chosen values, filled once from the payload of the first load.
     */
    class FilterState {
        val filterOpen: MutableState<Boolean> = mutableStateOf(false)

        /**
         * Built by applyPayload, with the invite-scope section first and the order-by section
         * second; a section is left out when its labels are null or empty.
         */
        val filterSections: MutableState<List<GroupInfo>> = mutableStateOf(emptyList())

        /**
         * 已应用的筛选项，加载列表时使用
         */
        val selectedLabels: MutableState<Map<String, String>> = mutableStateOf(mapOf())

        val inviteScopeLabels: MutableState<Map<String, String>> = mutableStateOf(mapOf())

        /**
         * Set to true by applyPayload and never reset here, so buildListState stops passing a
         * filter callback after the first payload.
         */
        private var applied: Boolean = false

        fun applyPayload(payload: ReceivedProjectFilterPayload) {
            val sections = mutableListOf<GroupInfo>()
            val selectedLabels = mutableMapOf<String, String>()
            val unusedSections = mutableListOf<GroupInfo>()
            val inviteScope = payload.inviteScopeLabels
            // For example, an inviteScopeLabels list holding one option whose default is true adds
            // that option's value under the "invite_scope" key.
            if (!inviteScope.isNullOrEmpty()) {
                sections.add(
                    GroupInfo(
                        FilterKey.INVITE_SCOPE.id,
                        FilterKey.INVITE_SCOPE.titleRes,
                        inviteScope.map { GroupInfo.Option(it.value, it.title) }
                    )
                )
                // Only the first option marked default is taken; if none is marked, the key is
                // missing from the map, and loadFilterParams then sends no value for it.
                inviteScope
                    .firstOrNull { it.default == true }
                    ?.let { selectedLabels[FilterKey.INVITE_SCOPE.id] = it.value }
            }
            val orderBy = payload.orderByLabels
            if (!orderBy.isNullOrEmpty()) {
                sections.add(
                    GroupInfo(
                        FilterKey.ORDER_BY.id,
                        FilterKey.ORDER_BY.titleRes,
                        orderBy.map { GroupInfo.Option(it.value, it.title) }
                    )
                )
                orderBy
                    .firstOrNull { it.default == true }
                    ?.let { selectedLabels[FilterKey.ORDER_BY.id] = it.value }
            }
            this.filterSections.value = sections
            // The same map, holding the defaults of both sections, is stored in both fields.
            this.inviteScopeLabels.value = selectedLabels
            this.selectedLabels.value = selectedLabels
            applied = true
        }

        fun isApplied(): Boolean = applied

        /**
         * id keys both the GroupInfo sections and the selectedLabels map, so the two stay linked.
         */
        enum class FilterKey(override val id: String, val titleRes: Int) : Identifiable<String> {
            ORDER_BY("order_by", R.string.filter_order_by),
            INVITE_SCOPE("invite_scope", R.string.filter_invite_scope),
        }
    }

    /**
     * Multi-select mode for the list: whether it is open, which invitation ids are picked and the
     * submitting flag.
     */
    class SelectionState {
        private val open: MutableState<Boolean> = mutableStateOf(false)

        /**
         * 已选的 id
         */
        private val selectedIds: SnapshotStateList<String> = mutableStateListOf()

        /**
         * 是否全选
         */
        private val submitting = mutableStateOf(false)

        /**
         * Opening and closing both start from an empty selection with submitting false.
         */
        fun setOpen(open: Boolean) {
            this.open.value = open
            clearSelected()
            setSubmitting(false)

        }

        fun isOpen(): Boolean = open.value

        fun isSubmitting(): Boolean = submitting.value

        fun setSubmitting(value: Boolean) {
            submitting.value = value
        }

        /**
         * addAll does not skip ids already present, so the list can hold duplicates; removeIds
         * drops every copy of the ids it is given.
         */
        fun addIds(ids: List<String>) {
            selectedIds.addAll(ids)
        }

        fun removeIds(ids: List<String>) {
            selectedIds.removeAll(ids)
        }

        fun clearSelected() {
            selectedIds.clear()
        }

        /**
         * Returns the live state list, not a copy; callers that need a fixed snapshot call toList,
         * as rejectWithReason does.
         */
        fun getSelectedIds(): List<String> = selectedIds

        /**
         * 同步全选状态
         */
        fun syncSubmitting(allInvitationIds: List<String>) {
            // For example, selected [a, b] against all [a, b, c] gives false. An empty
            // allInvitationIds always gives true.
            setSubmitting(selectedIds.containsAll(allInvitationIds))
        }
    }

    /**
     * Tab order; status starts on the first entry, WAIT_TO_ACCEPT.
     */
    private val statusTabs: List<ReceivedStatus> = listOf(
        ReceivedStatus.WAIT_TO_ACCEPT,
        ReceivedStatus.ALL,
    )

    /**
     * 选择状态
     */
    private val status: MutableState<ReceivedStatus> = mutableStateOf(statusTabs.first())

    /**
     * 已保存的邀约设置
     */
    private val settings: MutableState<InvitationSettings?> = mutableStateOf(null)

    /**
     * 筛选相关状态
     */
    private val filter: FilterState = FilterState()

    /**
     * 刷新信号
     */
    private val refreshSignal: MutableSharedFlow<Any> = MutableSharedFlow(
        replay = 0,
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /**
     * Stays null until a first page loads on the WAIT_TO_ACCEPT tab.
     */
    private val pendingCount: MutableState<Int?> = mutableStateOf(null)

    private val loadingState: LoadingState = LoadingState()

    /**
     * Invitation id to candidate status confirmed by the API. These values override the server
     * values in invitations until the next first-page load clears the map.
     */
    private val candidateStatuses: MutableStateFlow<Map<String, CandidateStatus>> =
        MutableStateFlow(mapOf())

    private val selection: SelectionState = SelectionState()

    /** The reason sheet of a batch reject (the page's `rejectReasonDialogState`; no file holds it). */
    val rejectReasonDialogState = RejectInvitedReasonSelectorDialogState()

    /** Rejects the selected invitations with the reason picked in [rejectReasonDialogState] (the page's call). */
    suspend fun rejectWithReason(context: Context, reasonType: String?, reasonDetailDescription: String) {
        // toList copies the ids before the call. Otherwise the list passed in would be the live
        // one that setOpen(false) clears. A null reasonType is sent as an empty string.
        batchRejectInvitations(context, selection.getSelectedIds().toList(), reasonType.orEmpty(), reasonDetailDescription)
    }

    /**
     * pagingSourceFactory calls buildListState for each new source, so a new source picks up the
     * current tab and filter. getScope is called once, at construction, to cache pages. Because
     * candidateStatuses is combined with the cached flow, a change to the map re-maps the cached
     * pages without a network load.
     */
    private val invitations: Flow<PagingData<ReceivedProjectInvitation>> = combine(
        flow = Pager(
            config = PagingConfigs.createConfig(6),
            initialKey = null,
            pagingSourceFactory = {
                buildListState(this@ReceivedProjectInvitationsUIState)
            }
        ).flow.cachedIn(getScope()),
        flow2 = candidateStatuses,
    ) { pagingData, statuses ->
        // 用本地记录的候选状态覆盖列表中的状态
        pagingData.map { invitation ->
            val candidateStatus = statuses[invitation.id]
            // For example, with statuses {"a" to CANDIDATE}, invitation "a" is copied with
            // CANDIDATE and every other row passes through unchanged.
            if (candidateStatus != null) {
                invitation.copy(candidateStatus = candidateStatus)
            } else {
                invitation
            }
        }
    }

    suspend fun refresh() {
        // The buffer of 3 with DROP_OLDEST keeps emit from suspending. With replay 0, only
        // collectors that are already subscribed see the signal.
        refreshSignal.emit(RefreshTrigger)
    }

    suspend fun batchRejectInvitations(
        context: Context,
        invitationIds: List<String>,
        reasonType: String,
        reasonDetailDescription: String,
    ) {
        // On success, closing selection also clears the picked ids, and refresh then emits on the
        // signal. On failure, only the message is shown.
        when (val result = InvitationApi.batchReject(invitationIds, reasonType, reasonDetailDescription)) {
            is ApiResponse -> {
                context.showToast(context.getString(R.string.invitation_rejected))
                selection.setOpen(false)
                loadingState.hide()
                refresh()
            }

            is FailureResult<*> -> context.showToast(result.message)

        }
    }

    suspend fun batchUpdateInvitationsCandidateStatus(
        context: Context,
        invitationIds: List<String>,
        candidateStatus: CandidateStatus
    ) {
        // On success the overrides map is copied, updated and assigned back. Assigning a new map
        // with new content makes the StateFlow emit, and the combined list updates without a
        // refresh. For example, ids [a, b] with NOT_CANDIDATE add both ids to the map.
        when (val response = CommissionApi.markInvitationStatus(invitationIds, candidateStatus)) {
            is ApiResponse -> {
                context.showToast(context.getString(R.string.candidate_status_updated))
                val existingCandidateMap = candidateStatuses.value.toMutableMap()
                invitationIds.forEach { id ->
                    existingCandidateMap[id] = candidateStatus
                }
                candidateStatuses.value = existingCandidateMap
                selection.setOpen(false)
            }

            is FailureResult<*> -> context.showToast(response.message)
        }
    }

    suspend fun updateInvitationCandidateStatus(
        context: Context,
        invitationId: String,
        candidateStatus: CandidateStatus,
    ) {
        // Same update as the batch call but for one id and without closing selection. The toast
        // text depends on which status was set.
        when (val networkResult =
            CommissionApi.markInvitationStatus(listOf(invitationId), candidateStatus)) {
            is ApiResponse -> {
                val updatedCandidateMap = candidateStatuses.value.toMutableMap()
                updatedCandidateMap[invitationId] = candidateStatus
                candidateStatuses.value = updatedCandidateMap
                context.showToast(
                    context.getString(
                        when (candidateStatus) {
                            CandidateStatus.CANDIDATE -> R.string.marked_as_candidate
                            CandidateStatus.NOT_CANDIDATE -> R.string.marked_as_not_candidate
                        }
                    )
                )
            }

            is FailureResult<*> -> context.showToast(networkResult.message)
        }
    }

    companion object {
        /**
         * Reads the tab once, when the source is built. Settings are saved only for
         * WAIT_TO_ACCEPT; the ALL tab passes no settings callback.
         */
        private fun buildListState(uiState: ReceivedProjectInvitationsUIState): ReceivedProjectInvitationsSource {
            val invitationStatus = uiState.getStatus().invitationStatus
            val selectedStatus = uiState.getStatus()
            val onUpdateReceivedSettings: ((InvitationSettings) -> Unit)? = when (selectedStatus) {
                ReceivedStatus.WAIT_TO_ACCEPT -> { s ->
                    updateSettings(uiState, s)
                }

                ReceivedStatus.ALL -> null
            }
            // 筛选项只在首次加载时应用
            val onFilterApplied: ((ReceivedProjectFilterPayload) -> Unit)? =
                if (!uiState.filter.isApplied()) {
                    { payload -> applyFilter(uiState, payload) }
                } else null
            return ReceivedProjectInvitationsSource(
                invitedStatus = invitationStatus,
                getSelectedFilter = { loadFilterParams(uiState) },
                onPageLoaded = { page, result ->
                    handleInvitationsPayload(uiState, page, result)
                },
                onInviteSettingLoaded = onUpdateReceivedSettings,
                onFilterClicked = onFilterApplied,
            )
        }

        private fun updateSettings(
            uiState: ReceivedProjectInvitationsUIState,
            s: InvitationSettings
        ) {
            uiState.settings.value = s
        }

        private fun applyFilter(
            uiState: ReceivedProjectInvitationsUIState,
            payload: ReceivedProjectFilterPayload
        ) {
            uiState.filter.applyPayload(payload)
            uiState.filter.selectedLabels.value
        }

        /**
         * 仅“待接收”时带上已应用的筛选项
         */
        private fun loadFilterParams(uiState: ReceivedProjectInvitationsUIState): Map<String, String> {
            // Called through getSelectedFilter, so it returns the filter values current when the
            // source asks for them.
            return when (uiState.getStatus()) {
                ReceivedStatus.WAIT_TO_ACCEPT -> {
                    val result = uiState.filter.selectedLabels.value
                    result
                }

                ReceivedStatus.ALL -> mapOf()
            }
        }

        private fun handleInvitationsPayload(
            uiState: ReceivedProjectInvitationsUIState,
            page: Int,
            result: ReceivedProjectInvitationsPayload,
        ) {
            // A first page resets the local overrides and the selection. The pending count is then
            // taken from extra only on WAIT_TO_ACCEPT, and a missing extra sets it to null.
            if (page == 1) {
                uiState.candidateStatuses.value = mapOf()
                uiState.selection.clearSelected()
                uiState.selection.setSubmitting(false)
                when (uiState.getStatus()) {
                    ReceivedStatus.WAIT_TO_ACCEPT -> {
                        uiState.setPendingCount(result.extra?.pendingCount)
                    }

                    ReceivedStatus.ALL -> Unit
                }
            }
        }

    }

    fun getStatus(): ReceivedStatus = status.value

    fun getFilter(): FilterState = filter

    fun getSettings(): MutableState<InvitationSettings?> = settings

    fun getInvitations(): Flow<PagingData<ReceivedProjectInvitation>> = invitations

    fun getSelection(): SelectionState = selection

    fun getLoadingState(): LoadingState = loadingState

    fun getStatusTabs(): List<ReceivedStatus> = statusTabs

    fun getRefreshSignal(): MutableSharedFlow<Any> = refreshSignal

    fun getPendingCount(): Int? = pendingCount.value

    /**
     * Only stores the tab. The list changes once the pager builds a new source.
     */
    fun setStatus(status: ReceivedStatus) {
        this.status.value = status
    }

    fun setPendingCount(count: Int?) {
        this.pendingCount.value = count
    }
}
