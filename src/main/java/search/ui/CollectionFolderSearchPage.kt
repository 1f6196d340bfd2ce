/*
 * Shows search results for collected folders as a paged list under a sort bar, with follow and
 * unfollow controls and their dialogs. Paging data, sort selection, follow overrides and dialog
 * flags all live in the shared UI state, which the list writes and DialogUI reads. Following a
 * folder runs at once, while unfollowing first stores the folder id and raises a confirm dialog. A
 * sort change only sets the sticky-header flag, and the LaunchedEffect acts on it once scrollToTop
 * is true, either refreshing and scrolling or initializing the paging data.
 */
package search.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.paging.compose.collectAsLazyPagingItems
import app.collection.ui.CancelFollowedCollectedFolderConfirmDialog
import app.collection.ui.CollectedFolderItem
import app.dialog.showLoadingDialog
import app.exposure.ExposureObserverForLazyListState
import app.layout.HomeSecondaryTabs
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.repository2.LoginManager
import app.theme.AppTheme
import kotlinx.coroutines.launch
import search.vm.CollectionFolderSearchUIState

@Composable
fun CollectionFolderSearchPage(
    state: CollectionFolderSearchUIState,
    onFolderClick: (String) -> Unit,
    scrollToTop: Boolean,
) {
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Stays null until the state provides search results; until then only the sort bar and dialogs
    // render, with no exposure tracking.
    val pagingItems = state.searchResults?.collectAsLazyPagingItems()
    if (pagingItems != null) {
        // The range check keeps peek within loaded items, and peek reads an item without counting
        // as an access, so exposure reports do not pull in more pages.
        ExposureObserverForLazyListState(
            listState,
            1,
            { index ->
                if (index in 0 until pagingItems.itemSnapshotList.size) {
                    state.openCollectedFolders(context, pagingItems.peek(index)?.id)
                }
            },
            pagingItems.loadState.refresh,
        )
    }

    AppTheme {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
        ) {
            // Changing the sort order flags the list for a refresh handled by the effect below.
            SortBar(state = state) {
                // Sets the flag only; the reload waits for the LaunchedEffect below, which also
                // needs scrollToTop to be true.
                state.setStickyHeaderShown(true)
            }
            pagingItems?.let {
                ListPageLoader(pagingItems, false, true) {
                    // With zero loaded items the empty layout is shown instead of the list.
                    if (pagingItems.itemCount > 0) {
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(color = MaterialTheme.colors.background),
                            state = listState,
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                        ) {
                            // A zero-height full-width leading item, so spacedBy(12.dp) puts a
                            // 12dp gap above the first folder.
                            item(key = "E0LUoYM4uBnzHyCN2lA85xTmQsW1XpPf", contentType = 0) {
                                Box(modifier = Modifier.fillMaxWidth())
                            }
                            // Keys are read through peek so that computing them does not trigger
                            // loads; each pagingItemId must be unique, because LazyColumn rejects
                            // duplicate keys.
                            items(
                                key = { pagingItems.peek(it)!!.pagingItemId },
                                count = pagingItems.itemCount,
                                contentType = { 1 }
                            ) {
                                // Indexed access, unlike peek, tells the pager this position was
                                // reached, which drives loading of further pages.
                                val data = pagingItems[it]
                                // Subscription shows the local override first, then the server's
                                // hasCollected, then false; for example, hasCollected true with a
                                // local false entry shows as not followed.
                                CollectedFolderItem(
                                    folder = data!!,
                                    isOwner = LoginManager.matchesAccount(
                                        uid = data.user?.uid
                                    ),
                                    hideProductCount = false,
                                    hideCoverLabel = false,
                                    onItemClicked = remember(onFolderClick, data) {
                                        /* onClick = */ fun() { onFolderClick(data.id) }
                                    },
                                    isSubscribed = state.localFollowState[data.id] ?: data.hasCollected ?: false,
                                    onSubscribeClicked = remember(state, data, scope) {
                                        /* onCollected = */ fun(checked: Boolean) {
                                            // When this returns true the tap is dropped and no
                                            // follow state changes.
                                            if (LoginManager.redirectToLoginIfNeeded()) return
                                            // Checked means the folder is already followed, so
                                            // this tap is an unfollow and must be confirmed.
                                            if (checked) {
                                                // The id is stored before the dialog flag is raised,
                                                // because the dialog's confirm path calls
                                                // cancelCollect without an id.
                                                state.cancelFolderId.value = data.id
                                                state.showFollowedCancelCollectedFolderConfirmDialog.value = true
                                            } else {
                                                // Following needs no confirmation and runs in the
                                                // page's composition scope.
                                                scope.launch {
                                                    state.collect(data.id)
                                                }
                                            }
                                        }
                                    }
                                )
                            }
                            if (pagingItems.itemCount > 0) {
                                item(
                                    key = "8cjnihxRVSILAQO7uGwNKvsoeT1lrDEq",
                                    contentType = { 2 }
                                ) {
                                    // The footer reflects the paging load state, and its retry
                                    // action re-runs failed loads.
                                    LazyVerticalFooterItem(
                                        pagingItems.loadState,
                                        { pagingItems.retry() },
                                    )
                                }
                            }
                        }
                    } else {
                        HomeSearchEmptyLayout()
                    }
                }
            }
        }

        // Dialogs render inside the theme even when no paging data exists yet.
        DialogUI(state = state)

        // Re-runs whenever the paging items, the flag or scrollToTop change; for example, a sort
        // change made while scrollToTop is false waits until it turns true.
        LaunchedEffect(pagingItems, state.isStickyHeaderShown, scrollToTop) {
            if (state.isStickyHeaderShown && scrollToTop) {
                // Cleared first so that later key changes do not repeat the reload.
                state.setStickyHeaderShown(false)
                if (state.isPagingDataInitialized.value) {
                    pagingItems?.refresh()
                    listState.animateScrollToItem(0)
                } else {
                    // Before the first initialization there is nothing to refresh or scroll, so
                    // the paging data is created instead.
                    state.initPagingData()
                }
            }
        }
    }
}

@Composable
private fun SortBar(
    state: CollectionFolderSearchUIState,
    onSortChanged: () -> Unit,
) {
    HomeSecondaryTabs(
        tabs = state.sortTab,
        selectedTab = state.selectedSortTab.value,
        contentPadding = PaddingValues(4.dp),
    ) {
        // The selection is written before the callback runs, so any reload it triggers sees the
        // new sort.
        state.selectedSortTab.value = it
        onSortChanged()
    }
}

@Composable
private fun DialogUI(state: CollectionFolderSearchUIState) {
    val scope = rememberCoroutineScope()

    showLoadingDialog(state.showLoadingDialog.value)

    if (state.showFollowedCancelCollectedFolderConfirmDialog.value) {
        CancelFollowedCollectedFolderConfirmDialog(
            onCancelFollowedCollectedClicked = {
                scope.launch {
                    // Runs in DialogUI's scope, which is cancelled if DialogUI leaves composition;
                    // the dialog flag is cleared without waiting for the call to finish.
                    state.cancelCollect()
                }
                state.showFollowedCancelCollectedFolderConfirmDialog.value = false
            },
            onDismiss = {
                state.showFollowedCancelCollectedFolderConfirmDialog.value = false
            },
        )
    }
}
