/*
 * Shows one home tab's paged list of collected folders, with pull refresh, a load-state footer, an
 * empty message and a confirm dialog for cancelling a collect. The composable turns
 * CollectedFolderUIState.folders into LazyPagingItems. It shares that object, the list state and a
 * coroutine scope with the LazyColumn builders and with the refresh collector from
 * FolderTabLoadScope. Taps and subscribe toggles go back to the state object, whose collectedState
 * and selectedFolderId values drive DialogUI. While this tab is selected, row exposure also calls
 * into the state.
 */
package productarea.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Arrangement
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.netease.huajia.collection_base.model.CollectedFolderForList
import home_products.viewmodel.HomeProductsState
import home_products.viewmodel.CollectedFolderUIState
import home_products.viewmodel.UiEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.collection.ui.CancelFollowedCollectedFolderConfirmDialog
import app.collection.ui.CollectedFolderItem
import app.common.showToast
import app.dialog.showLoadingDialog
import app.exposure.ExposureObserverForLazyListState
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.repository2.LoginManager
import app.route.CollectionNav
import app.theme.AppTheme

@Composable
fun HomeCollectedFolderPage(
    folderState: CollectedFolderUIState,
    tabId: String,
    homeProductsState: HomeProductsState
) {
    val listState = rememberLazyListState()
    val folderPagingItems = folderState.folders.collectAsLazyPagingItems()
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current

    // The effect restarts when the tab id or the paging items object changes. Its collect suspends
    // for as long as the effect lives, so every RefreshPage for this tab reaches the collector.
    LaunchedEffect(tabId, folderPagingItems) {
        FolderTabLoadScope.FolderTabFilteredFlow(homeProductsState.refreshEvents).collect(
            FolderTabLoadScope.FolderTabFilterCollector(tabId, listState, folderPagingItems)
        )
    }

    // The state's one-off events: its messages, and the folder detail a folder's tap asks for.
    LaunchedEffect(folderState) {
        folderState.routeChannel.collect {
            when (it) {
                is UiEvent.ShowToast -> context.showToast(it.msg)
                is UiEvent.OpenFolder -> CollectionNav.openCollectedFolderDetail(context, it.folderId)
            }
        }
    }

    val sessionState = LoginManager.sessionStateFlow.collectAsState()
    // Only null versus non-null matters here, so the effect below reruns when login state flips,
    // not on every session update.
    val isUserLoggedIn = sessionState.value != null
    LaunchedEffect(isUserLoggedIn) {
        // After a login change the list is reloaded only if its prepend load state reports end of
        // pagination; otherwise nothing is done.
        if (folderPagingItems.loadState.prepend.endOfPaginationReached) {
            folderPagingItems.refresh()
        }
    }

    // tabSelectedStates must hold an entry for tabId, or the !! throws NullPointerException. The
    // value switches exposure tracking off while the tab is not selected.
    val isCurrentTabSelected = homeProductsState.tabSelectedStates[tabId]!!
    // listContentType 1 matches the content type that getFolderItemContentType gives folder rows,
    // unlike the header's 0.
    ExposureObserverForLazyListState(
        lazyListState = listState,
        listContentType = 1,
        onExposedItem = {
            navigateOnExposure(
                folderPagingItems,
                folderState,
                context,
                index = it
            )
        },
        scrollState = folderPagingItems.loadState.refresh,
        enabled = isCurrentTabSelected
    )

    AppTheme {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(color = AppTheme.colors.background),
            contentAlignment = Alignment.TopStart
        ) {
            // Pull refresh calls homeProductsState.loadFilter rather than refreshing the paging
            // items directly.
            ListPageLoader(
                items = folderPagingItems,
                onRefresh = {
                    loadFolders(homeProductsState, context)
                }
            ) {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .nestedScroll(rememberNestedScrollInteropConnection()),
                    state = listState,
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    content = {
                        addFolderList(
                            folderPagingItems,
                            folderState,
                            coroutineScope
                        )
                    }
                )
            }

            // The empty layout needs both an empty snapshot and prepend at its end, so an empty
            // snapshot alone does not show it.
            if (folderPagingItems.itemSnapshotList.isEmpty() && folderPagingItems.loadState.prepend.endOfPaginationReached) {
                EmptyLayout(
                    title = "收藏夹列表为空",
                    modifier = Modifier.align(Alignment.Center)
                )
            }
        }

        DialogUI(folderState)
    }
}

private fun navigateOnExposure(
    folderPagingItems: LazyPagingItems<CollectedFolderForList>,
    folderState: CollectedFolderUIState,
    context: Context,
    index: Int
) {
    // Indexes outside the current snapshot are skipped. peek reads the item without triggering a
    // page load, and an unloaded slot passes a null id on as is.
    if (index >= 0 && index < folderPagingItems.itemSnapshotList.size) {
        val item = folderPagingItems.peek(index)
        folderState.navigateToFolders(
            context,
            item?.id
        )
    }
}

@Composable
private fun DialogUI(state: CollectedFolderUIState) {
    val coroutineScope = rememberCoroutineScope()

    // The loading dialog is shown exactly while loadingState is true.
    showLoadingDialog(boolean = state.loadingState.value)

    // collectedState becomes true in onFolderChecked, after selectedFolderId has been set to the
    // tapped folder.
    if (state.collectedState.value) {
        CancelFollowedCollectedFolderConfirmDialog(
            onCancelFollowedCollectedClicked = {
                confirmDialog(coroutineScope, state)
            },
            onDismiss = { dismissDialog(state) }
        )
    }
}

private fun dismissDialog(state: CollectedFolderUIState) {
    state.collectedState.value = false
}

private fun confirmDialog(
    coroutineScope: CoroutineScope,
    state: CollectedFolderUIState
) {
    // cancelCollect runs in the launched coroutine, while the flag below is cleared at once, so
    // the dialog closes without waiting for the call to finish.
    coroutineScope.launch {
        state.cancelCollect()
    }

    state.collectedState.value = false
}

private fun loadFolders(
    homeProductsState: HomeProductsState,
    context: Context
) {
    homeProductsState.loadFilter(context)
}

/**
 * Rows are emitted in order: a header with a fixed key, one row per paging slot keyed by
 * pagingItemId, and then, only if at least one slot exists, a footer with its own fixed key.
 */
private fun LazyListScope.addFolderList(
    folderPagingItems: LazyPagingItems<CollectedFolderForList>,
    folderState: CollectedFolderUIState,
    coroutineScope: CoroutineScope,
) {
    item(
        key = "O3GSzwFBW5g8id2VcmrXy4DqtvCM0fpT",
        contentType = 0
    ) {
        addFolderGrid()
    }

    items(
        count = folderPagingItems.itemCount,
        key = { index -> getFolderItemKey(folderPagingItems, index) },
        contentType = { getFolderItemContentType() },
        itemContent = {
            addFolderItem(
                folderPagingItems,
                folderState,
                coroutineScope,
                index = it
            )
        }
    )

    if (folderPagingItems.itemCount > 0) {
        item(
            key = "ijTIVXJtgnZuY62oULPhlxCvWFzGp4sm",
            contentType = { getFooterContentType() },
            content = {
                addFolderFooter(
                    folderPagingItems
                )
            }
        )
    }
}

private fun addFolderGrid() {

}

/**
 * Key lambdas use peek so that computing keys does not trigger loading. The !! means each slot
 * must already hold an item, so an unloaded slot throws.
 */
private fun getFolderItemKey(
    folderPagingItems: LazyPagingItems<CollectedFolderForList>,
    index: Int
): Any {
    val item = folderPagingItems.peek(index)!!
    return item.pagingItemId
}

/**
 * retry re-runs the paging load that failed; it is wired to the footer's retry action.
 */
private fun retryFolders(folderPagingItems: LazyPagingItems<CollectedFolderForList>) {
    folderPagingItems.retry()
}

@Composable
private fun LazyItemScope.addFolderItem(
    folderPagingItems: LazyPagingItems<CollectedFolderForList>,
    folderState: CollectedFolderUIState,
    coroutineScope: CoroutineScope,
    index: Int,
) {
    // Indexing with get, unlike peek, reports the accessed position to the paging items, which can
    // start loading the next page.
    val folder = folderPagingItems[index]!!
    // The subscribe state prefers the local collectingStates entry, then the folder's
    // hasCollected, then false: with no local entry and hasCollected null it shows false. isOwner
    // checks the folder owner's uid against the logged-in account.
    CollectedFolderItem(
        folder = folder,
        isOwner = LoginManager.matchesAccount(uid = folder.user?.uid),
        hideProductCount = false,
        hideCoverLabel = false,
        showSubscription = true,
        isSubscribed = folderState.collectingStates[folder.id] ?: folder.hasCollected ?: false,
        onItemClicked = { selectFolder(folderState, folder) },
        onSubscribeClicked = { collected ->
            onFolderChecked(
                folderState,
                collected,
                coroutineScope,
                folder
            )
        }
    )
}

/**
 * Only hands the folder id to the state; nothing navigates here.
 */
private fun selectFolder(folderState: CollectedFolderUIState, folder: CollectedFolderForList) {
    folderState.routeFolderDetail(folder.id)
}

private fun onFolderChecked(
    folderState: CollectedFolderUIState,
    collected: Boolean,
    coroutineScope: CoroutineScope,
    folder: CollectedFolderForList
) {
    // A guest is sent to login and nothing else happens. With collected true a confirm dialog is
    // opened for this folder, otherwise collect runs straight away.
    if (!LoginManager.redirectToLoginIfNeeded()) {
        if (collected) {
            folderState.selectedFolderId.value = folder.id
            folderState.collectedState.value = true
        } else {
            coroutineScope.launch {
                folderState.collect(folder.id)
            }
        }
    }
}


private fun getFolderItemContentType(): Any = 1

private fun getFooterContentType(): Int = 2

@Composable
private fun LazyItemScope.addFolderFooter(
    folderPagingItems: LazyPagingItems<CollectedFolderForList>,
) {
    // The footer reflects the combined load state and offers retry through retryFolders.
    LazyVerticalFooterItem(
        loadState = folderPagingItems.loadState,
        performRetry = {
            retryFolders(folderPagingItems)
        }
    )
}
