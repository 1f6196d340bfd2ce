/*
 * Keeps the screen state for a user's collected folders and the paged list behind it. initialize
 * must run first: it stores the user and whether they are the logged-in account, then builds a
 * pager whose output is filtered against a set of hidden folder ids. Collect and uncollect calls
 * go through the repository inside viewModelScope, show a loading flag while they run, send a
 * toast through the event stream and record the new status per folder id. A fresh load of page 1
 * clears both the hidden ids and the recorded statuses.
 */
package user_detail.vm

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import androidx.paging.filter
import app.collection.CollectedFolderRepository
import app.network.ApiResponse2
import app.network.FailureResult
import app.paging.PagingConfigs
import app.repository2.LoginManager
import app.tracking.CollectionSourcePage
import app.tracking.EventTracker
import app.util2.AppContext
import com.netease.huajia.collection_base.model.CollectedFolderForList
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import com.netease.huajia.R

class UserCollectedFoldersViewModel : ViewModel() {
    private var initialized = false

    private val state = mutableStateOf(UserCollectedFoldersUIState())
    private val foldersResult = mutableStateOf<Flow<PagingData<CollectedFolderForList>>?>(null)

    /**
     * With three extra buffer slots and DROP_OLDEST, emit never suspends; if collectors fall more
     * than three events behind, the oldest are discarded.
     */
    private val eventFlow = MutableSharedFlow<UiEvent2>(
        extraBufferCapacity = 3,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private val events = eventFlow.asSharedFlow()

    /**
     * Folders removed locally without a reload; combined with the pager output in initialize so
     * that changing it re-filters the list.
     */
    private val hiddenFolderIds = MutableStateFlow<Set<String>>(setOf())

    companion object


    private suspend fun showMessageSuspend(message: String) {
        eventFlow.emit(UiEvent2.SendToast(message))
    }


    private fun createPagingSource(userId: String): PagingSource<Int, CollectedFolderForList> {
        return UserCollectedFoldersResource(userId) {
            handleLoadState(it)
        }
    }

    /**
     * Gets the page number from the paging source's callback; on page 1 the list is being loaded
     * afresh, so local hides and status overrides are dropped.
     */
    private fun handleLoadState(page: Int) {
        if (page == 1) {
            hiddenFolderIds.value = setOf()
            setState(state.value.copy(collectedStatus = mapOf()))
        }
    }


    private fun setFoldersResult(value: Flow<PagingData<CollectedFolderForList>>) {
        foldersResult.value = value
    }


    private fun setLoadingState(shouldShow: Boolean) {
        setState(state.value.copy(showLoadingDialog = shouldShow))
    }

    fun updateCollectedState(folderId: String, collected: Boolean) {
        // A new map is built and stored so the state holder sees a new value.
        val newMap = state.value.collectedStatus.toMutableMap()
        newMap[folderId] = collected
        setState(state.value.copy(collectedStatus = newMap))
    }

    fun hideFolder(folderId: String) {
        // A copy is assigned rather than changed in place, because a StateFlow only emits when the
        // new value differs from the old one.
        val newHiddenFolderIds = hiddenFolderIds.value.toMutableSet()
        newHiddenFolderIds.add(folderId)
        hiddenFolderIds.value = newHiddenFolderIds
    }

    fun cancelCollect(folderId: String) {
        viewModelScope.launch {
            setLoadingState(true)
            val result = CollectedFolderRepository.cancelFollowFolder(folderId)
            // Only these two result types change anything; the loading flag is cleared afterwards
            // in either case.
            when (result) {
                is ApiResponse2 -> {
                    showMessageSuspend(AppContext.appContext.getString(R.string.cancel_collect_success))
                    updateCollectedState(folderId, false)
                }

                is FailureResult -> showMessageSuspend(result.message)
            }
            setLoadingState(false)
        }
    }

    fun collect(folderId: String) {
        viewModelScope.launch {
            setLoadingState(true)
            // Same flow as cancelCollect, but it records the folder as collected.
            val result = CollectedFolderRepository.followFolder(folderId)
            when (result) {
                is ApiResponse2 -> {
                    showMessageSuspend(AppContext.appContext.getString(R.string.collect_success))
                    updateCollectedState(folderId, true)
                }

                is FailureResult -> showMessageSuspend(result.message)
            }
            setLoadingState(false)
        }
    }

    fun getFoldersResult(): Flow<PagingData<CollectedFolderForList>>? {
        return foldersResult.value
    }

    fun getEvents(): SharedFlow<UiEvent2> {
        return events
    }

    fun getState(): UserCollectedFoldersUIState {
        return state.value
    }

    fun initialize(userId: String) {
        initialized = true
        setState(state.value.copy(
            userId = userId,
            creatorIsMe = LoginManager.matchesAccount(uid = userId)
        ))
        // A new paging source is made for every load, because a PagingSource cannot be reused
        // after it is invalidated.
        val pager = Pager(
            config = PagingConfigs.createConfig(1),
            pagingSourceFactory = { createPagingSource(userId) }
        )
        // The raw pages are cached before combining, so a change to the hidden set re-filters
        // pages already loaded instead of fetching them again.
        val folderResultFlow = combine(pager.flow.cachedIn(viewModelScope), hiddenFolderIds) { pagingData, hiddenFolderIds ->
            pagingData.filter { !hiddenFolderIds.contains(it.id) }
        }.cachedIn(viewModelScope)
        setFoldersResult(
            folderResultFlow
        )
    }

    fun isInitialized(): Boolean {
        return initialized
    }

    fun setState(value: UserCollectedFoldersUIState) {
        state.value = value
    }

    /**
     * Sends UiEventNone through the event stream and leaves the pager untouched.
     */
    fun refreshListData() {
        viewModelScope.launch {
            eventFlow.emit(UiEvent2.UiEventNone)
        }
    }

    fun reportFolders(context: Context, vararg folderIds: String?) {
        // Null ids are skipped; every other id is logged once with the user-detail source page id.
        folderIds.forEach {
            it?.let {
                EventTracker.logShopFolderExposure(
                    context,
                    it,
                    CollectionSourcePage.USER_DETAIL.id
                )
            }
        }
    }
}
