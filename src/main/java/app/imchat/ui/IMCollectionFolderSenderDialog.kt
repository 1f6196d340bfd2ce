/*
 * Shows a dialog for choosing a collected folder to send in a chat. The top-level composable
 * resolves the selected tab from the view model, collects that tab's paging flow and passes it to
 * SenderDialog, with a tab toolbar above either the folder list or an empty message. FolderList
 * draws the folders in a single-column grid with a load-state footer. Tapping a card or its send
 * button passes that folder to onSendClicked. Visibility follows viewModel.loading, which
 * setShouldShowToFalse clears.
 */
package app.imchat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import collection.vm.CollectedFolderTab as FolderTab
import app.collection.ui.CollectedFolderItem
import com.netease.huajia.R
import im.chat.ui.CollectedFolderViewModel
import app.ui.spacer.GroupSpacer as GapSpacer
import app.ui.spacer.FilledWeakSpacer as LineDivider
import app.theme.AppTheme
import app.layout.AppSecondaryToolbar
import androidx.compose.material.Text
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import com.netease.huajia.collection_base.model.CollectedFolderForList

@Composable
fun IMCollectionFolderSenderDialog(viewModel: CollectedFolderViewModel = viewModel(), onSendClicked: (CollectedFolderForList) -> Unit, onDismissed: () -> Unit) {
    // The !! requires selectedFolder's id to match one of the FolderTab ids; any other id throws
    // during composition.
    val tab = FolderTab.values().find { it.id == viewModel.selectedFolder.value.id }!!
    // Each tab has its own flow, so switching tabs switches which flow is collected and shown.
    val pagingItems = when (tab) {
        FolderTab.MY_CREATED -> viewModel.createdFlow.collectAsLazyPagingItems()
        FolderTab.MY_FOLLOWED -> viewModel.followedFlow.collectAsLazyPagingItems()
    }
    // shouldShow reads loading, and setShouldShowToFalse writes false back into that same state.
    SenderDialog(shouldShow = viewModel.loading.value, title = stringResource(R.string.im_send_collection_folder_title), items = pagingItems, content = {
            Column(modifier = Modifier) {
                // onTabClick writes selectedFolder, which recomposes this function and reselects
                // the tab and flow above.
                AppSecondaryToolbar(modifier = Modifier
                    .fillMaxWidth()
                    .background(color = AppTheme.colors.background.primary), selectedTab = viewModel.selectedFolder.value, tabs = viewModel.folders.value, onTabClick = {viewModel.selectedFolder.value = it})
                Box(modifier = Modifier
                    .fillMaxSize()
                    .background(color = AppTheme.colors.background), contentAlignment = Alignment.Center) {
                    // itemCount is 0 both for a truly empty folder list and before the first page
                    // arrives, so the empty text shows in both cases.
                    if (pagingItems.itemCount > 0) {
                        FolderList(pagingItems, tab, onSendClicked)
                    } else {
                        Text(text = stringResource(R.string.im_collection_folder_empty), modifier = Modifier.fillMaxSize())
                    }
                }
            }
    }
    , setShouldShowToFalse = { viewModel.loading.value = false }
    , onDismissed = onDismissed )
}

@Composable
private fun FolderList(
    pagingItems: LazyPagingItems<CollectedFolderForList>,
    tab: FolderTab,
    onSendClicked: (CollectedFolderForList) -> Unit,
) {
    val gridState = rememberLazyGridState()
    ListPageLoader(pagingItems, enabled = false, content = {
        LazyVerticalGrid(columns = GridCells.Fixed(1), modifier = Modifier.fillMaxSize(), state = gridState, contentPadding = PaddingValues(top = 12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // peek reads an item without triggering a page load. The !! means a null entry, such
            // as a placeholder, would throw here.
            items(pagingItems.itemCount, key = { index ->
                pagingItems.peek(
                    index
                )!!.pagingItemId
            }, contentType = { 1 }
            ) {
                // Indexing, unlike peek, lets paging see which position is accessed, so scrolling
                // near the end loads the next page.
                val item = pagingItems[it]!!
                // isOwner is true only on the created tab. A null hasCollected counts as not
                // subscribed.
                CollectedFolderItem(folder = item, isOwner = tab == FolderTab.MY_CREATED, showSubscription = false, backgroundColor = AppTheme.colors.background.primary, hideProductCount = false, hideCoverLabel = false, isSubscribed = item.hasCollected == true, bottomContent = {
                    GapSpacer()
                    LineDivider()
                    GapSpacer()
                    SendButton(modifier = Modifier.align(Alignment.End), onClicked = { onSendClicked(item) })
                }, onItemClicked = { onSendClicked(item) })
            }
            // The footer is added only when items exist, so an empty list shows no load-state
            // footer or retry. Its fixed string key is kept apart from the item ids.
            if (pagingItems.itemCount > 0) {
                // Full-width footer showing the paging load state
                item(key = "h3yDxJsDk4q3UwAOJN1K0M4YVGeFgwI8", span = { GridItemSpan(maxLineSpan) }, contentType = 2) {
                    LazyVerticalFooterItem(loadState = pagingItems.loadState, performRetry = { pagingItems.retry() })
                }
            }
        }
    })
}
