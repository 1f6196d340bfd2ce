/*
 * Search tab for collection folders that shows folder results and opens a folder's detail screen
 * when a folder is clicked. Results from the detail screen feed back into the exposed uiState,
 * keyed by folder id. A deleted folder's id is added to deletedFolderIds, and a reported follow
 * change is written to localFollowState. registerFilterLauncher must run before any folder click,
 * because the detail launcher is lateinit.
 */
package com.netease.huajia.search.ui

import app.alert.AlertActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Composable
import com.netease.huajia.R
import kotlinx.coroutines.CoroutineScope
import search.ui.CollectionFolderSearchPage
import app.route.CollectionNav
import search.vm.CollectionFolderSearchUIState

class CollectionFolderSearchTab(
    coroutineScope: CoroutineScope,
    toast: (String) -> Unit,
) :
    SearchPage(
        tab =
            SearchPage.Tab(
                "collection_folder",
                R.string.home_search_tab_collection_folder,
            )
    ) {

    /**
     * The keyword lambda reads the tab's current keyword on each call instead of copying it once.
     */
    private val searchState = CollectionFolderSearchUIState(coroutineScope, toast, { keyword })

    /**
     * This is the same instance as searchState, and the detail result callback below writes into
     * it.
     */
    val uiState: CollectionFolderSearchUIState
        get() = searchState

    @Composable
    override fun Content(isTabVisible: Boolean) {
        // The tab visibility flag is passed straight through as scrollToTop.
        CollectionFolderSearchPage(
            state = searchState,
            onFolderClick = { folderId ->
                collectedFolderDetailLauncher.launch(
                    CollectionNav.CollectedFolderDetailArgs(folderId = folderId)
                )
            },
            scrollToTop = isTabVisible,
        )
    }

    /**
     * Assigned in registerFilterLauncher; a folder click before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var collectedFolderDetailLauncher: ActivityResultLauncher<CollectionNav.CollectedFolderDetailArgs>

    private val detailRoute by lazy {
        object : CollectionNav.CollectedFolderDetailRoute() {
            override fun onActivityResult(result: CollectionNav.CollectedFolderDetailResults?) {
                result?.let {
                    if (it.isFolderDeleted) {
                        // Assigns a fresh copy with the id added rather than mutating the current
                        // set in place; an id already present stays a single entry.
                        uiState.deletedFolderIds.value =
                            uiState.deletedFolderIds.value.toMutableSet().apply {
                                add(it.folderId)
                            }
                    }
                    // Only a non-null hasFollowed overwrites the folder's local follow entry; null
                    // leaves any earlier entry as it is.
                    if (it.hasFollowed != null) {
                        uiState.localFollowState[it.folderId] = it.hasFollowed!!
                    }
                }
            }
        }
    }

    override fun setKeyword(keyword: String) {
        super.setKeyword(keyword)
        // A new keyword resets the sort tab and shows the sticky header again.
        searchState.resetSortTab()
        searchState.setStickyHeaderShown(true)
    }

    override fun registerFilterLauncher(activity: AlertActivity) {
        collectedFolderDetailLauncher = activity.registerForActivityResult(detailRoute, detailRoute)
    }
}
