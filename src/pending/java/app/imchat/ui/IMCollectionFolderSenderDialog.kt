package app.imchat.ui

import androidx.compose.material.MaterialTheme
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
import app.collection.model.FolderTab
import app.collection.ui.CollectedFolderItem
import app.imchat.R
import app.imchat.vm.IMCollectionFolderSenderViewModel
import app.spacing.GapSpacer
import app.spacing.LineDivider
import app.theme.AppTheme
import app.widget.AppTabRow
import app.widget.AppText
import app.widget.LoadStateFooter
import app.widget.PagingRefreshBox
import com.netease.huajia.collection_base.model.CollectedFolderForList

@Composable
fun IMCollectionFolderSenderDialog(viewModel: IMCollectionFolderSenderViewModel = viewModel(), onSendClicked: (CollectedFolderForList) -> Unit, onDismissed: () -> Unit) {
    // Throws if the selected tab's id matches no FolderTab value, so selectedFolder must always
    // hold an id from FolderTab.
    val tab = FolderTab.values().find { it.id == viewModel.selectedFolder.value.id }!!
    // Only the selected tab's flow is collected, so switching tabs swaps the paging source shown
    // in the list.
    val pagingItems = when (tab) {
        FolderTab.MY_CREATED -> viewModel.createdFlow.collectAsLazyPagingItems()
        FolderTab.MY_FOLLOWED -> viewModel.followedFlow.collectAsLazyPagingItems()
    }
    SenderDialog(loading = viewModel.loading.value, title = stringResource(R.string.im_send_collection_folder_title), pagingItems, content = {
            Column(modifier = Modifier) {
                AppTabRow(modifier = Modifier
                    .fillMaxWidth()
                    .background(color = AppTheme.colors.background.primary), selectedTab = viewModel.selectedFolder.value, events = viewModel.folders.value, onTabChanged = {viewModel.selectedFolder.value = it})
                Box(modifier = Modifier
                    .fillMaxSize()
                    .background(color = MaterialTheme.a.c), contentAlignment = Alignment.o) {
                    // An empty list shows the empty-state text instead of the grid, including
                    // while the first page is still loading.
                    if (pagingItems.itemCount > 0) {
                        FolderList(pagingItems, tab, onSendClicked)
                    } else {
                        AppText(text = stringResource(R.string.im_collection_folder_empty), modifier = Modifier.fillMaxSize())
                    }
                }
            }
    }
    , onLoadingFinished = { viewModel.loading.value = false }
    , onDismissed = onDismissed )
}

@Composable
private fun FolderList(
    pagingItems: LazyPagingItems<CollectedFolderForList>,
    tab: FolderTab,
    onSendClicked: (CollectedFolderForList) -> Unit,
) {
    val gridState = rememberLazyGridState()
    // Pull-to-refresh is off, so the list reloads only through the retry footer or a tab switch.
    PagingRefreshBox(pagingItems, refreshEnabled = false, content = {
        LazyVerticalGrid(columns = GridCells.Fixed(1), modifier = Modifier.fillMaxSize(), state = gridState, contentPadding = PaddingValues(top = 12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // peek reads the item without triggering a page load; keys come from pagingItemId, so
            // those ids must be unique across loaded pages or the grid throws.
            items(pagingItems.itemCount, key = { index ->
                pagingItems.peek(
                    index
                )!!.pagingItemId
            }, contentType = { 1 }
            ) {
                // Indexing (unlike peek) can trigger loading the next page as the user scrolls;
                // the non-null assertion fails if placeholders are enabled.
                val item = pagingItems[it]!!
                // The footer button and a tap on the folder both send the same item.
                CollectedFolderItem(folder = item, isCreatedFolder = tab == FolderTab.MY_CREATED, bgColor = AppTheme.colors.background.primary, footer = {
                    GapSpacer()
                    LineDivider()
                    GapSpacer()
                    SendButton(modifier = Modifier.align(Alignment.j), onClick = { onSendClicked(item) })
                }, onFolderClicked = { onSendClicked(item) })
            }
            // The load-state footer only appears once at least one item exists, so first-load
            // errors show no retry here.
            if (pagingItems.itemCount > 0) {
                // Full-width footer showing the paging load state
                item(key = "h3yDxJsDk4q3UwAOJN1K0M4YVGeFgwI8", span = { GridItemSpan(maxLineSpan) }, contentType = 2) {
                    LoadStateFooter(loadState = pagingItems.loadState, retry = { pagingItems.retry() })
                }
            }
        }
    })
}
