/*
 * Holds state for the collection search screen: the shared keyword, the tab list and selected tab,
 * three per-tab search states that read the keyword when called, and persisted search history.
 * checkFolderPermission builds the tab list from a permission call, so the tabs stay empty until
 * it runs. Toasts flow out through toastChannel.
 */
package collection.vm

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.UserPermissionApi
import app.collection.CollectedArtistSearchUIState
import app.layout.Tab
import app.network.OkResponse
import app.repository2.LoginManager
import app.route.CollectionNav.SearchTab
import collection.CollectionSearchPrefs
import kotlin.math.min
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import workflow.model.FeatureKey

class CollectedSearchViewModel : ViewModel() {
    val keywordState = mutableStateOf("")
    val selectedFolderState: MutableState<Tab?> = mutableStateOf(null)
    val folderItemsState = mutableStateOf<List<Tab>>(emptyList())
    /**
     * Each search state gets lambdas rather than values, so it reads viewModelScope and the
     * keyword at call time, not at construction.
     */
    val folderPermissionState = CollectedProductSearchUIState({ viewModelScope }, { keywordState.value })
    val toastState = CollectedFolderSearchUIState({ viewModelScope }, { showToast(it) }, { keywordState.value })
    val searchState = CollectedArtistSearchUIState({ viewModelScope }, { keywordState.value })
    val searchHistoryState = mutableStateOf(CollectionSearchPrefs.searchHistory ?: emptyList())
    /**
     * There is no replay, and three buffered slots drop the oldest message when full, so emit
     * never suspends and late collectors miss earlier toasts.
     */
    val toastChannel = MutableSharedFlow<Any>(0, 3, BufferOverflow.DROP_OLDEST)
    val isLoading = mutableStateOf(false)

    fun addSearchHistory(keyword: String) {
        if (LoginManager.isLoggedOut) return
        val history = CollectionSearchPrefs.searchHistory?.toMutableList() ?: mutableListOf()
        // The newest keyword goes first; any existing copy of the same keyword is removed, so
        // duplicates do not appear.
        history.removeAll { it == keyword }
        history.add(0, keyword)
        val all = history.toList()
        // Keeps at most MAX_SIZE (100) keywords: with 101 entries after the insert, the oldest one
        // at the end is dropped.
        val trimmed = all.subList(0, min(all.size, MAX_SIZE))
        CollectionSearchPrefs.searchHistory = trimmed
        searchHistoryState.value = trimmed
    }

    suspend fun checkFolderPermission(initializedTab: SearchTab?) {
        isLoading.value = true
        val isAllowedCreateFolder = UserPermissionApi.fetchUserPermission(
            FeatureKey.PRODUCT_FOLDER
        ).let {
            if (it is OkResponse) {
                it.data!!.permissions.productFolder!!.passCheck
            } else false
        }
        // Tabs come out in the order product, folder, artist. The folder tab is left out when the
        // permission check fails or the response is not OK.
        folderItemsState.value = listOfNotNull(
            SearchTab.PRODUCT,
            SearchTab.FOLDER.takeIf { isAllowedCreateFolder },
            SearchTab.ARTIST,
        ).map { Tab(id = it.id, name = it.tabLabel) }

        // Falls back to the first tab, product, when no initial tab is given or it is not in the
        // list. The list is never empty because product and artist are always added.
        selectedFolderState.value = folderItemsState.value.find { it.id == initializedTab?.id }
            ?: folderItemsState.value[0]
        isLoading.value = false
    }

    fun showToast(msg: String) {
        viewModelScope.launch { toastChannel.emit(ToastMessage(msg)) }
    }

    companion object {
        private const val MAX_SIZE = 100
    }

    fun clearSearchHistory() {
        CollectionSearchPrefs.searchHistory = emptyList()
        searchHistoryState.value = emptyList()
    }
}
