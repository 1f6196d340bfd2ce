/*
 * Keeps the UI state for a paged list of collected folders, plus per-folder collect status, the
 * selected folder, a loading flag and a stream of one-shot UI events. A private paging source
 * loads folders page by page. On page 1 it resets the filter set and the collect states, and it
 * pushes every page loaded so far to the repository. The pager output is combined with
 * collectedIds, so matching folders are hidden. collect and cancelCollect call the repository,
 * record the result in collectingStates and emit a toast event on routeChannel.
 */
package home_products.viewmodel

import android.content.Context
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadResult
import androidx.paging.cachedIn
import androidx.paging.filter
import app.collection.CollectedFolderRepository
import app.network.AlertResult
import app.network.OkResponse
import app.paging.PagingConfigs
import app.tracking.CollectionSourcePage
import app.tracking.EventTracker
import com.netease.huajia.collection_base.model.CollectedFolderForList
import com.netease.huajia.collection_base.model.CollectedFoldersPayload
import com.netease.huajia.utilities_app.network.paging.EmptyAwarePageSource
import com.netease.huajia.utilities_app.network.paging.UniquePagingSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import products.api.StoreApi

class CollectedFolderUIState(private val getScope: () -> CoroutineScope) {
    // 需要从列表中过滤掉的收藏夹 ID
    val collectedIds = MutableStateFlow<Set<String>>(emptySet())

    // 每个收藏夹的收藏状态
    val collectingStates = mutableStateMapOf<String, Boolean>()

    // 当前选中的收藏夹 ID
    val selectedFolderId = mutableStateOf<String?>(null)

    val collectedState = mutableStateOf(false)

    // 是否在请求中
    val loadingState = mutableStateOf(false)

    /**
     * Lazy, so getScope is not called until folders is first read, and every later read returns
     * the same flow instance.
     */
    private val foldersLazy: Lazy<Flow<PagingData<CollectedFolderForList>>> = lazy {
        createFolderFlow(getScope)
    }

    val folders: Flow<PagingData<CollectedFolderForList>> get() = foldersLazy.value

    /**
     * The pager flow is cached first, so changing collectedIds re-filters pages already loaded
     * instead of reloading them. The combined flow is cached again so collectors share it. Note
     * that scope() is invoked twice here.
     */
    private fun createFolderFlow(scope: () -> CoroutineScope): Flow<PagingData<CollectedFolderForList>> {
        val pagingFlow = Pager(
            config = PagingConfigs.createConfig(6), pagingSourceFactory = {
            createPagingSource()
        }).flow.cachedIn(scope())

        // For example, with ids = {"a"} and a page holding folders a and b, only b is emitted.
        return pagingFlow.combine(collectedIds) { paging, ids ->
            paging.filter { !ids.contains(it.id) }
        }.cachedIn(scope())
    }

    private fun createPagingSource(): PagingSource<Int, CollectedFolderForList> =
        FoldersPagingSource(this)


    /**
     * With no replay, events pass only to current collectors or into the buffer of 3. A fourth
     * pending event drops the oldest one instead of suspending emit.
     */
    val routeChannel = MutableSharedFlow<UiEvent>(
        replay = 0,
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    private suspend fun showMessage(message: String) {
        routeChannel.emit(
            UiEvent.ShowToast(
                message
            )
        )
    }

    // 取消收藏
    suspend fun cancelCollect() {
        // With no folder selected it returns before loadingState is touched.
        val folderId = selectedFolderId.value ?: return
        loadingState.value = true
        // Both the success and alert branches fall through to the loadingState reset below.
        when (val result = CollectedFolderRepository.cancelFollowFolder(folderId)) {
            is OkResponse<*> -> {
                showMessage("已取消收藏")
                collectingStates[folderId] = false
            }

            is AlertResult<*> -> {
                showMessage(result.message)
            }
        }
        loadingState.value = false
    }

    // 收藏
    suspend fun collect(folderId: String) {
        loadingState.value = true
        when (val result = CollectedFolderRepository.followFolder(folderId)) {
            is OkResponse<*> -> {
                showMessage("收藏夹收藏成功")
                collectingStates[folderId] = true
            }

            is AlertResult<*> -> {
                showMessage(result.message)
            }
        }
        loadingState.value = false
    }

    /**
     * Despite the name, this only logs an exposure event for each non-null id. Null ids are
     * skipped.
     */
    fun navigateToFolders(context: Context, vararg folderIds: String?) {
        folderIds.forEach { id ->
            if (id != null) {
                EventTracker.logShopFolderExposure(
                    context = context,
                    folderId = id,
                    comeFromPage = CollectionSourcePage.HOME_COLLECTED_FOLDER_LIST.id
                )
            }
        }
    }

    fun routeFolderDetail(folderId: String) {
        // Launched because emit suspends, even though the buffer usually absorbs the event at
        // once.
        getScope().launch {
            routeChannel.emit(UiEvent.OpenFolder(folderId))
        }
    }

    companion object

    private class FoldersPagingSource(
        private val state: CollectedFolderUIState
    ) : EmptyAwarePageSource<CollectedFolderForList>() {
        /**
         * Sorted by page number, so flattening yields folders in page order. Fetching the same
         * page again overwrites its entry.
         */
        private val loadedPages = sortedMapOf<Int, List<CollectedFolderForList>>()

        override suspend fun fetchPage(
            page: Int, pageSize: Int
        ): LoadResult<Int, CollectedFolderForList> {
            // Page 1 starts a fresh load, so the hidden-id filter and the per-folder collect
            // states from the previous list are cleared.
            if (page == 1) {
                state.collectedIds.value = emptySet()
                state.collectingStates.clear()
            }
            val collectedFolder = StoreApi.fetchCollectedFolders(
                page = page, pageSize = pageSize, orderBy = HomeTab.FOLDER.id
            )
            val r = UniquePagingSource.unwrapResult<CollectedFoldersPayload>(
                collectedFolder
            )
            val folders = r.data?.folders ?: emptyList()
            loadedPages[page] = folders
            // For example, after pages 1 and 2 return 6 folders each, the repository receives all
            // 12 in page order.
            CollectedFolderRepository.replaceFolders(loadedPages.values.flatten())
            // When the response has no data, an empty list is passed with the page number.
            return createPage(r.data?.folders ?: emptyList(), page)
        }
    }
}
