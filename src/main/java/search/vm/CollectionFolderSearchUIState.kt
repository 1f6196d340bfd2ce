/*
 * Holds the screen state for searching collected folders: the sort tabs, the paged search results,
 * dialog flags and follow statuses that are changed locally. initPagingData builds the result
 * flow, and its paging source reads the current keyword and selected sort tab on every load. The
 * flow is then combined with deletedFolderIds so that removed folders drop out. collect and
 * cancelCollect call the repository and show the loading dialog around the call. They record
 * success in localFollowState so the list can show the new status without a reload.
 */
package search.vm

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import androidx.paging.filter
import android.content.Context
import app.collection.CollectedFolderRepository
import app.layout.Tab
import app.network.AlertResult
import app.network.OkResponse
import app.paging.PagingConfigs
import app.search.api.SearchApi
import app.tracking.CollectionSourcePage
import app.tracking.EventTracker
import com.netease.huajia.collection_base.model.CollectedFolderForList
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import search2.SortType

data class CollectionFolderSearchUIState(
    private val scope: CoroutineScope,
    private val toast: (String) -> Unit,
    private val searchKeyword: () -> String,
    val sortTab: List<Tab> = listOf(
        SortType.DEFAULT,
        SortType.COLLECTED_MOST,
        SortType.BROWSED_MOST,
        SortType.NEWEST,
    ).map(transform = { Tab(it.id, it.sortName) }),
    private val default: Tab = sortTab[0],
    val selectedSortTab: MutableState<Tab> = mutableStateOf(value = default),
    val isPagingDataInitialized: MutableState<Boolean> = mutableStateOf(value = false),
    var searchResults: Flow<PagingData<CollectedFolderForList>>? = null,
    val deletedFolderIds: MutableStateFlow<Set<String>> = MutableStateFlow(value = emptySet()),
    val localFollowState: SnapshotStateMap<String, Boolean> = mutableStateMapOf(),
    val cancelFolderId: MutableState<String?> = mutableStateOf(value = null),
    val showFollowedCancelCollectedFolderConfirmDialog: MutableState<Boolean> = mutableStateOf(value = false),
    val showLoadingDialog: MutableState<Boolean> = mutableStateOf(value = false),
) {
    // The Pager calls this factory for a new source each time the data is invalidated or
    // refreshed, because a paging source cannot be reused after invalidation.
    private companion object {
        fun createPagingSource(state: CollectionFolderSearchUIState): CollectedFolderPagingSource {
            return CollectedFolderPagingSource(state = state)
        }
    }

    // Kept private so callers read the flag through isStickyHeaderShown and change it only through
    // setStickyHeaderShown.
    private val stickyHeaderShown: MutableState<Boolean> = mutableStateOf(value = false)

    val isStickyHeaderShown: Boolean
        get() = stickyHeaderShown.value

    private class CollectedFolderPagingSource(
        private val state: CollectionFolderSearchUIState,
    ) : EmptyAwarePageSource<CollectedFolderForList>() {
        /**
         * Keyword and sort id are read when each page is fetched, so a new keyword or tab takes
         * effect on the next refresh, not on pages already loaded.
         */
        override suspend fun fetchPage(
            requestedPage: Int,
            pageSize: Int,
        ): PagingSource.LoadResult<Int, CollectedFolderForList> {
            val payload = SearchApi.searchFolders(
                keyword = state.searchKeyword(),
                page = requestedPage,
                pageSize = pageSize,
                orderBy = state.selectedSortTab.value.id,
            ).unwrapResult()?.data
            // A null result or a missing payload becomes an empty list, which is still passed to
            // pageOf with the requested page number.
            return (payload?.folders ?: emptyList()).pageOf(requestedPage)
        }
    }

    // Calling this again replaces searchResults with a new flow built on a new Pager.
    fun initPagingData() {
        // Caching the raw pages before combining lets a change to deletedFolderIds re-run only the
        // filter over loaded pages instead of fetching them again.
        val pageFlow = Pager(
            config = PagingConfigs.createConfig(itemsOnScreen = 6),
            pagingSourceFactory = {
                createPagingSource(state = this@CollectionFolderSearchUIState)
            },
        ).flow.cachedIn(scope)
        // Hide folders that were deleted locally without reloading the pages
        searchResults = combine(
            pageFlow,
            deletedFolderIds,
        ) { pagingData, deletedIds ->
            pagingData.filter { item -> item.id !in deletedIds }
        }.cachedIn(scope)
        // Set last, so observers of this flag see searchResults already assigned.
        isPagingDataInitialized.value = true
    }

    fun resetSortTab() {
        selectedSortTab.value = default
    }

    fun setStickyHeaderShown(value: Boolean) {
        stickyHeaderShown.value = value
    }

    // For each non-null id, one exposure event is logged with the home-search collected-folder
    // source page; null entries are skipped.
    fun openCollectedFolders(context: Context, vararg folderIds: String?) {
        folderIds.forEach { folderId ->
            folderId?.also {
                EventTracker.logShopFolderExposure(
                    context = context,
                    folderId = it,
                    comeFromPage = CollectionSourcePage.HOME_SEARCH_COLLECTED_FOLDER_RESULT.id,
                )
            }
        }
    }

    suspend fun cancelCollect() {
        // Does nothing, not even the loading dialog, when cancelFolderId is null, so it must be
        // set before this is called.
        cancelFolderId.value?.let { folderId ->
            showLoadingDialog.value = true
            when (val followResult = CollectedFolderRepository.cancelFollowFolder(
                folderId = folderId,
            )) {
                is OkResponse<*> -> {
                    toast("已取消收藏")
                    // A local override to not-followed, so the row updates without reloading the
                    // page.
                    localFollowState[folderId] = false
                }

                is AlertResult -> {
                    // On an alert, only its message is shown and localFollowState keeps its value.
                    toast(followResult.message)
                }
            }
            showLoadingDialog.value = false
        }
    }

    // Unlike cancelCollect, the folder id is passed in directly rather than read from
    // cancelFolderId.
    suspend fun collect(folderId: String) {
        showLoadingDialog.value = true
        when (val followResult = CollectedFolderRepository.followFolder(
            folderId = folderId,
        )) {
            is OkResponse<*> -> {
                toast("收藏夹收藏成功")
                localFollowState[folderId] = true
            }

            is AlertResult -> {
                toast(followResult.message)
            }
        }
        showLoadingDialog.value = false
    }
}
