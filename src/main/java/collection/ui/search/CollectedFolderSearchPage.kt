/*
 * Shows collected-folder search results from paging data as a scrolling list, with follow and
 * unfollow actions and their dialogs. Each row takes its follow state from uiState and sends taps
 * either to uiState.collect or to the cancel-confirm flow. The page stores the tapped folder's id
 * in cancelFolderId and raises the confirm flag. DialogUI reads that flag and, on confirm,
 * launches cancelCollect, which gets no id argument.
 */
package collection.ui.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import app.collection.ui.CancelFollowedCollectedFolderConfirmDialog
import app.collection.ui.CollectedFolderItem
import app.dialog.showLoadingDialog
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.repository2.LoginManager
import app.theme.AppTheme
import collection.vm.CollectedFolderSearchUIState
import com.netease.huajia.collection_base.model.CollectedFolderForList
import kotlinx.coroutines.launch

@Composable
fun CollectedFolderSearchPage(
    uiState: CollectedFolderSearchUIState,
    onCollectionDetailClicked: (String) -> Unit,
    pagingItems: LazyPagingItems<CollectedFolderForList>?
) {
    // The list scroll state is held here, so scroll position survives recompositions of the list.
    val pagerState = rememberLazyListState()
    val scope = rememberCoroutineScope()

    AppTheme(isTransparentStatusBar = false) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(AppTheme.colors.background),
            contentAlignment = Alignment.TopStart
        ) {
            // Nothing is drawn in the content box until pagingItems is non-null.
            pagingItems?.let {
                ListPageLoader(
                    items = pagingItems,
                ) {
                    // With zero items the empty layout is shown instead of the list, so no footer
                    // is shown either.
                    if (pagingItems.itemCount > 0) {
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            state = pagerState,
                            contentPadding = PaddingValues(vertical = 12.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            // The key uses peek, which reads an item without triggering a page
                            // load. Reading pagingItems[index] in the row body is what lets paging
                            // fetch further pages as rows appear.
                            items(
                                count = pagingItems.itemCount,
                                key = { index -> pagingItems.peek(index)!!.pagingItemId },
                                contentType = { 1 }
                            ) { index ->
                                val item = pagingItems[index]!!
                                // A row whose folder has no user passes a null uid to
                                // matchesAccount.
                                val isItsOwner = LoginManager.matchesAccount(uid = item.user?.uid)
                                // Locally toggled follow state takes precedence over the server value
                                val isAppreciated =
                                    uiState.localFollowState[item.id]
                                        ?: item.hasCollected
                                        ?: false
                                CollectedFolderItem(
                                    folder = item,
                                    isOwner = isItsOwner,
                                    isSubscribed = isAppreciated,
                                    hideProductCount = false,
                                    hideCoverLabel = false,
                                    onItemClicked = {
                                        onCollectionDetailClicked.invoke(item.id)
                                    },
                                    onSubscribeClicked = { isFollowedCollectedFolder ->
                                        if (!LoginManager.redirectToLoginIfNeeded()) {
                                            // If the row already counts as followed, the tap only
                                            // opens the confirm dialog. Otherwise collect runs
                                            // straight away with no prompt.
                                            if (isFollowedCollectedFolder) {
                                                // The id is set before the flag so that DialogUI can
                                                // only show the dialog with the tapped folder
                                                // already recorded.
                                                uiState.cancelFolderId.value = item.id
                                                uiState.showFollowedCancelCollectedFolderConfirmDialog.value =
                                                    true
                                            } else {
                                                // Collecting is a suspend call, so it runs in this
                                                // page's composition scope and is cancelled if the
                                                // page leaves composition.
                                                scope.launch {
                                                    uiState.collect(item.id)
                                                }
                                            }
                                        }
                                    }
                                )
                            }
                            // A fixed key and its own content type keep the footer separate from
                            // folder rows, which use content type 1.
                            item(
                                key = "uOaWg44C7Q7mbNCA8fnTkX7mU8lmi3Q7",
                                contentType = 2
                            ) {
                                // The footer shows the paging load state, and its retry callback
                                // reloads after a failed load.
                                LazyVerticalFooterItem(
                                    pagingItems.loadState,
                                    {
                                        pagingItems.retry()
                                    }
                                )
                            }
                        }
                    } else {
                        CollectedSearchEmptyLayout()
                    }
                }
            }
        }
        // Dialogs are drawn inside the theme even when pagingItems is null, so loading and confirm
        // state still show.
        DialogUI(uiState)
    }
}

@Composable
private fun DialogUI(
    uiState: CollectedFolderSearchUIState
) {
    // This scope belongs to the dialog host, not the list, so cancelCollect keeps running after
    // the confirm dialog closes.
    val scope = rememberCoroutineScope()
    showLoadingDialog(
        boolean = uiState.showLoadingDialog.value,
    )
    if (uiState.showFollowedCancelCollectedFolderConfirmDialog.value) {
        CancelFollowedCollectedFolderConfirmDialog(
            onCancelFollowedCollectedClicked = {
                scope.launch {
                    // The flag is cleared right after the launch, without waiting, so the confirm
                    // dialog closes while cancelCollect is still running.
                    uiState.cancelCollect()
                }
                uiState.showFollowedCancelCollectedFolderConfirmDialog.value = false
            },
            onDismiss = {
                uiState.showFollowedCancelCollectedFolderConfirmDialog.value = false
            }
        )
    }
}
