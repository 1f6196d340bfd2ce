/*
 * Holds the state for a two-tab screen of collected folders, one tab for created folders and one
 * for followed ones. Each tab has its own pager that is built lazily and cached in viewModelScope.
 * When either pager loads page 1, its payload's created and followed counts are written into the
 * values of both tabs, so the labels show the latest totals whichever list loaded last. loading
 * and selectedFolder are only initialized in this class.
 */
package im.chat.ui

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.layout.Tab as HomeTab
import app.network.MessageType
import app.paging.PagingConfigs.createConfig as pagingConfig
import collection.vm.CollectedFolderTab
import collection.vm.CollectedFoldersResource
import collection.vm.FollowedCollectedFoldersResource
import com.netease.huajia.collection.model.CollectedFolderListInfo
import com.netease.huajia.collection_base.model.CollectedFolderForList
import kotlinx.coroutines.flow.Flow

class CollectedFolderViewModel: ViewModel() {

    val loading = mutableStateOf(true)

    val folders = mutableStateOf(
        listOf(
            HomeTab(id = CollectedFolderTab.MY_CREATED.id, name = CollectedFolderTab.MY_CREATED.displayName),
            HomeTab(id = CollectedFolderTab.MY_FOLLOWED.id, name = CollectedFolderTab.MY_FOLLOWED.displayName),
        ))

    /**
     * Starts on MY_CREATED, the first entry of folders.
     */
    val selectedFolder = mutableStateOf(folders.value[0])

    /**
     * The pager is built on first read, and cachedIn keeps the loaded pages for the ViewModel's
     * lifetime so a recollecting screen does not reload them.
     */
    val createdFlow: Flow<PagingData<CollectedFolderForList>> by lazy {
        Pager(
            config = pagingConfig(6),
            pagingSourceFactory = {
                CollectedFoldersResource(comeFrom = MessageType.IM) { page, payload ->
                    if (page == 1) {
                        // Only page 1 triggers the update, so later pages do not rewrite the tab
                        // counts.
                        afterCreatedFolderResultLoaded(payload)
                    }
                }
            }
        ).flow.cachedIn(viewModelScope)
    }

    /**
     * This also calls afterCreatedFolderResultLoaded, which sets both counts from whichever
     * payload arrives.
     */
    val followedFlow: Flow<PagingData<CollectedFolderForList>> by lazy {
        Pager(
            config = pagingConfig(6),
            pagingSourceFactory = {
                FollowedCollectedFoldersResource(comeFrom = MessageType.IM, onPageLoaded = { page, payload ->
                    if (page == 1) {
                        afterCreatedFolderResultLoaded(payload)
                    }
                })
            }
        ).flow.cachedIn(viewModelScope)
    }

    private fun afterCreatedFolderResultLoaded(payload: CollectedFolderListInfo?) {
        // A null payload leaves the current tab values unchanged.
        if (payload == null) {
            return
        }
        // Each tab is matched to its enum by id. The when has no else branch, so
        // CollectedFolderTab must have exactly these two entries, and both tabs always find a
        // match.
        folders.value = folders.value.map { tab ->
            val collectedFolderTab = CollectedFolderTab.values().find { it.id == tab.id }!!
            val value = when (collectedFolderTab) {
                CollectedFolderTab.MY_CREATED -> payload.createdFolderCount
                CollectedFolderTab.MY_FOLLOWED -> payload.followedFolderCount
            }
            tab.copy(value = value)
        }
    }

}
