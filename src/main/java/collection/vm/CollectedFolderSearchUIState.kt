/*
 * Holds the state of the collected-folder search screen: a paged search result flow, a set of
 * locally deleted folder ids, local follow overrides, and flags for the loading and confirm
 * dialogs. Call initPagingData before reading searchResults. Until then searchResults is null, and
 * isPagingDataInitialized turns true only after the flow is assigned. collect and cancelCollect
 * call the repository, report the outcome through toast, and on success record the new follow
 * state in localFollowState. cancelCollect acts on whatever id was stored in cancelFolderId
 * beforehand.
 */
package collection.vm

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.filter
import app.collection.CollectedFolderRepository
import app.network.AlertResult
import app.network.OkResponse
import app.paging.PagingConfigs
import com.netease.huajia.collection_base.model.CollectedFolderForList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine

data class CollectedFolderSearchUIState(
    val getScope: () -> CoroutineScope,
    val toast: (String) -> Unit,
    val getSearchKeyword: () -> String,

    val isPagingDataInitialized: MutableState<Boolean> = mutableStateOf(false),
    var searchResults: Flow<PagingData<CollectedFolderForList>>? = null,

    val deletedFolderIds: MutableStateFlow<Set<String>> = MutableStateFlow(emptySet()),

    val localFollowState: SnapshotStateMap<String, Boolean> = mutableStateMapOf(),

    val cancelFolderId: MutableState<String?> = mutableStateOf(null),
    val showFollowedCancelCollectedFolderConfirmDialog: MutableState<Boolean> = mutableStateOf(false),

    val showLoadingDialog: MutableState<Boolean> = mutableStateOf(false),
    val cacheCancelledProducts: MutableState<List<String>> = mutableStateOf(emptyList())
) {
    suspend fun cancelCollect() {
        // With no folder chosen, this returns at once and the loading dialog is never shown.
        val folderId = cancelFolderId.value ?: return
        showLoadingDialog.value = true
        when (val res = CollectedFolderRepository.cancelFollowFolder(folderId)) {
            is OkResponse -> {
                toast("已取消收藏")
                // Only the local override map changes here; the paged search results are not
                // refreshed by this method.
                localFollowState.put(folderId, false)
            }

            is AlertResult -> {
                toast(res.message)
            }
        }
        // The dialog is hidden after either response type, so OkResponse and AlertResult both end
        // the loading state.
        showLoadingDialog.value = false
    }

    suspend fun collect(folderId: String) {
        showLoadingDialog.value = true
        when (val res = CollectedFolderRepository.followFolder(folderId)) {
            is OkResponse -> {
                toast("收藏夹收藏成功")
                localFollowState.put(folderId, true)
            }

            is AlertResult -> {
                toast(res.message)
            }
        }
        showLoadingDialog.value = false
    }

    /**
     * combine re-emits whenever deletedFolderIds changes, reapplying the filter to the latest page
     * data without a new request. For example, pages [a, b] with deleted {"a"} emit [b]. The inner
     * cachedIn keeps the loaded pages, and the outer one caches the filtered result in the same
     * scope.
     */
    fun initPagingData() {
        // Hide folders that were deleted locally from the cached search results
        searchResults =
            combine(
                getCollectedFolderSearchPagingData().cachedIn(getScope()),
                deletedFolderIds
            ) { pagingData, deletedIds ->
                pagingData.filter { it.id !in deletedIds }
            }.cachedIn(getScope())
        isPagingDataInitialized.value = true
    }

    private fun getCollectedFolderSearchPagingData(): Flow<PagingData<CollectedFolderForList>> {
        // getSearchKeyword is read each time the pager creates a new source, so a changed keyword
        // applies on the next refresh without rebuilding the Pager.
        return Pager(
            config = PagingConfigs.createConfig(6),
            pagingSourceFactory = { CollectedFolderSearchListSource(getSearchKeyword()) }
        ).flow
    }

    companion object
}
