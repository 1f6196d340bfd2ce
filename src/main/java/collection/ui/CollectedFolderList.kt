/*
 * Draws the folder section of the collection screen. A secondary tab row switches between the
 * user's own folders and the folders they follow, and each list is fed by its own paging stream
 * from MyCollectionViewModel. Both lists use one shared grid, which draws each folder, hides
 * special entries by flag and adds a load-state footer at the end. The state they share lives in
 * viewModel.folderList. The selected tab decides which list is visible and triggers scroll-to-top
 * and refresh, while cancelFolderId and the confirm flag carry an unfollow request from a grid
 * item to the dialog. Navigation goes out as route events on viewModel.events, and RouteToTab
 * events on that same flow refresh the visible list.
 */
package collection.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.interaction.rememberThrottledClick
import com.netease.huajia.R
import collection.vm.CollectedFolderTab
import collection.vm.CollectedFolderUIState
import collection.vm.CollectionRoute
import collection.vm.FolderKind
import collection.vm.MyCollectionViewModel
import com.netease.huajia.collection_base.model.CollectedFolderForList
import com.netease.huajia.collection_base.model.CollectedFolderType
import app.collection.ui.CancelFollowedCollectedFolderConfirmDialog
import app.collection.ui.CollectedFolderItem
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import kotlinx.coroutines.launch
import app.theme.AppTheme

/**
 * Entry point for the folder section. Both paging streams are collected on every composition,
 * whichever tab is showing, so the event handler below can refresh either list, and the dialog is
 * composed after the column so it can draw over the list.
 */
@Composable
fun CollectedFolderList(viewModel: MyCollectionViewModel = viewModel()) {
    val scope = rememberCoroutineScope()
    val folders = viewModel.createdFolders.collectAsLazyPagingItems()
    val collectedFolders = viewModel.collectedFolders.collectAsLazyPagingItems()
    // Shared by the creator block and the empty-state button. It does nothing but set
    // creatorDialogShown to true.
    val onAddClicked = {
        viewModel.folderList.creatorDialogShown.value = true
    }
    // Refresh the list of the selected tab whenever a refresh event arrives
    LaunchedEffect(Unit) {
        // The effect is keyed on Unit, so this collect starts once when the composable enters
        // composition and then suspends for as long as it stays there. Only RouteToTab events are
        // acted on, and any other event is ignored.
        viewModel.events.collect { event ->
            if (event is CollectionRoute.RouteToTab) {
                // The selected sort tab is mapped to the enum by id. If the selected id matches no
                // CollectedFolderTab value, the `!!` throws here.
                when (CollectedFolderTab.values().firstOrNull { it.id == viewModel.folderList.selectedSortTab.value.id }!!) {
                    CollectedFolderTab.MY_CREATED -> folders.refresh()
                    CollectedFolderTab.MY_FOLLOWED -> collectedFolders.refresh()
                }
            }
        }
    }
    Column {
        // Sort and management controls are turned off, so only the tab labels show. A click writes
        // selectedSortTab, which switches the branch below and restarts the keyed effect in
        // FolderList.
        CollectedSecondaryTabs(
            viewModel.folderList.sortTabs.value,
            viewModel.folderList.selectedSortTab.value,
            showSort = false,
            showManagement = false,
            onTabClicked = { viewModel.folderList.selectedSortTab.value = it },
        )
        when (CollectedFolderTab.values().firstOrNull { it.id == viewModel.folderList.selectedSortTab.value.id }!!) {
            CollectedFolderTab.MY_CREATED -> {
                CreatedCollectedFolderList(
                    folders = folders,
                    showWishList = false,
                    showPeltaDex = true,
                    createButtonText = stringResource(R.string.create_a_folder),
                    modifier = Modifier.fillMaxSize(),
                    viewModel = viewModel,
                    onAddClicked = onAddClicked,
                    onItemClicked = { clickedFolder ->
                        scope.launch {
                            // Navigation is sent as an event instead of being done directly. emit
                            // is a suspend call, so it has to run inside the launched coroutine.
                            viewModel.events.emit(CollectionRoute.RouteToFolder(clickedFolder.id))
                        }
                    },
                )
            }
            CollectedFolderTab.MY_FOLLOWED -> {
                FollowedCollectedFolderList(
                    folders = collectedFolders,
                    modifier = Modifier.fillMaxSize(),
                    viewModel = viewModel,
                    onItemClicked = { clickedFolder ->
                        scope.launch {
                            viewModel.events.emit(CollectionRoute.RouteToFolder(clickedFolder.id))
                        }
                    },
                )
            }
        }
    }

    CollectedFolderDialog(viewModel)
}

/**
 * Shows the unfollow confirmation only when cancelFolderId holds an id and the confirm flag is
 * true. FolderList's subscribe callback sets both of them.
 */
@Composable
private fun CollectedFolderDialog(viewModel: MyCollectionViewModel = viewModel()) {
    val scope = rememberCoroutineScope()
    val state = viewModel.folderList
    // With no pending id, nothing is drawn, even if the flag is still true.
    val value = state.cancelFolderId.value ?: return
    val dismiss = {
        resetDialogState(state)
    }

    if (state.showFollowedCancelCollectedFolderConfirmDialog.value) {
        CancelFollowedCollectedFolderConfirmDialog(
            {
                // The id was read into `value` before the dialog opened. That captured copy is
                // what lets the launched call still have the id after dismiss() below clears
                // cancelFolderId.
                scope.launch {
                    viewModel.cancelCollected(value)
                }
                // Runs right away, without waiting for cancelCollected to finish, so the dialog
                // closes as soon as the user confirms.
                dismiss()
            },
            { dismiss() },
        )
    }
}

/**
 * Clears both the id and the flag, so a later unfollow request starts from an empty state.
 */
private fun resetDialogState(state: CollectedFolderUIState) {
    state.cancelFolderId.value = null
    state.showFollowedCancelCollectedFolderConfirmDialog.value = false
}

/**
 * Created-folders tab: an optional "create" row on top, then the shared grid, with the empty
 * layout drawn over the grid inside the same Box.
 */
@Composable
fun CreatedCollectedFolderList(
    folders: LazyPagingItems<CollectedFolderForList>,
    showWishList: Boolean,
    showPeltaDex: Boolean,
    createButtonText: String,
    modifier: Modifier = Modifier,
    viewModel: MyCollectionViewModel = viewModel(),
    onAddClicked: () -> Unit,
    onItemClicked: (CollectedFolderForList) -> Unit,
) {
    Column(
        modifier = modifier
            .background(MaterialTheme.colors.background)
    ) {
        // itemCount is zero while the first load is running and when the list is empty, so the row
        // stays hidden in both cases. An empty list offers the same create action through the
        // EmptyLayout button instead.
        if (folders.hasFolders()) {
            FolderCreatorBlock(text = createButtonText, onClick = onAddClicked)
        }
        Box(modifier = Modifier.fillMaxSize()) {
            FolderList(
                folders = folders,
                kind = FolderKind.MY_CREATED,
                onItemClicked = onItemClicked,
                showWishList = showWishList,
                showPeltaDex = showPeltaDex,
                viewModel = viewModel,
            )
            // Shown only after a refresh that finished without an error and returned no items, so
            // the empty message does not flash during loading or appear when loading fails.
            if (folders.isFolderListEmpty()) {
                EmptyLayout(title = "收藏夹列表为空", buttonText = stringResource(R.string.create_a_folder), onButtonClick = onAddClicked)
            }
        }
    }
}

@Composable
private fun FolderCreatorBlock(text: String, onClick: () -> Unit) {
    // The order of the modifiers matters. The first padding works as an outer margin, background
    // and clip give the rounded card, clickable keeps its ripple inside that shape, and the last
    // padding spaces the content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp)
            .background(MaterialTheme.colors.surface, RoundedCornerShape(8.dp))
            .clip(RoundedCornerShape(8.dp))
            .clickable(onClick = rememberThrottledClick(onClick = onClick))
            .padding(12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                painter = painterResource(R.drawable.ic_add),
                contentDescription = "",
                tint = Color.Unspecified,
            )
            Text(
                text = text,
                modifier = Modifier.padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                color = MaterialTheme.colors.onSurface,
                style = AppTheme.text.subtitle2,
            )
        }
        Icon(
            painter = painterResource(R.drawable.ic_arrow_right),
            contentDescription = "",
            tint = MaterialTheme.colors.onBackground.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
        )
    }
}

/**
 * Shared grid for both tabs. kind decides the ownership flag of ordinary folders, and the two show
 * flags decide whether the WishList and PeltaDex entries are drawn.
 */
@Composable
private fun FolderList(
    folders: LazyPagingItems<CollectedFolderForList>,
    kind: FolderKind,
    onItemClicked: (CollectedFolderForList) -> Unit,
    showWishList: Boolean,
    showPeltaDex: Boolean,
    viewModel: MyCollectionViewModel,
) {
    val scope = rememberCoroutineScope()
    val gridState = rememberLazyGridState()

    // Switching tabs scrolls back to the top and reloads
    LaunchedEffect(viewModel.folderList.selectedSortTab.value) {
        // The effect is keyed on the selected tab, so it also runs on first composition. Every
        // entry into the list therefore scrolls to the top and starts a fresh load.
        gridState.scrollToItem(0)
        folders.refresh()
    }

    ListPageLoader(folders) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(1),
            modifier = Modifier.fillMaxSize(),
            state = gridState,
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The key uses peek, which does not trigger a page load. The later folders[index]
            // access is what tells paging to fetch further pages. Compose requires every key in
            // the grid to be unique, so pagingItemId must not repeat across loaded pages.
            items(
                count = folders.itemCount,
                key = { folders.peek(it)!!.pagingItemId },
                contentType = { 1 },
            ) { index ->
                val folder = folders[index]!!
                // When a WishList or PeltaDex entry is hidden by its flag, the item still occupies a
                // grid slot but draws nothing, so the count and keys stay aligned with the paging
                // data.
                when (folder.folderType) {
                    // Special entries open their own pages through view-model routes instead of
                    // onItemClicked. They always count as owned and are never shown as subscribed.
                    CollectedFolderType.WishList -> {
                        if (showWishList) {
                            CollectedFolderItem(
                                folder = folder,
                                isOwner = true,
                                showSubscription = false,
                                showUser = false,
                                hideProductCount = false,
                                hideCoverLabel = false,
                                isSubscribed = false,
                                onItemClicked = { viewModel.routeToWishListDetailPage() },
                            )
                        }
                    }
                    CollectedFolderType.PeltaDex -> {
                        if (showPeltaDex) {
                            CollectedFolderItem(
                                folder = folder,
                                isOwner = true,
                                showSubscription = false,
                                showUser = false,
                                hideProductCount = false,
                                hideCoverLabel = false,
                                isSubscribed = false,
                                onItemClicked = { viewModel.routeToPeltaDex() },
                            )
                        }
                    }
                    is CollectedFolderType.NormalCollected, null -> {
                        // The when over kind covers every FolderKind value, so adding a new value
                        // will stop this from compiling until the new case is handled.
                        val isOwnFolder = when (kind) {
                            FolderKind.MY_CREATED -> true
                            FolderKind.MY_COLLECTED -> false
                        }
                        // isSubscribed is true unless folder.id is in cacheCancelledProducts. A
                        // folder whose id is in that set is drawn as not subscribed without the
                        // page being reloaded.
                        CollectedFolderItem(
                            folder = folder,
                            isOwner = isOwnFolder,
                            showUser = false,
                            hideProductCount = false,
                            hideCoverLabel = false,
                            isSubscribed = folder.id !in viewModel.uiState.cacheCancelledProducts.value,
                            onItemClicked = { onItemClicked(folder) },
                            onSubscribeClicked = { collected ->
                                // Uncollecting asks for confirmation first
                                if (collected) {
                                    // The id is written before the flag, and CollectedFolderDialog
                                    // needs both before it shows the confirmation.
                                    viewModel.folderList.cancelFolderId.value = folder.id
                                    viewModel.folderList.showFollowedCancelCollectedFolderConfirmDialog.value = true
                                } else {
                                    // Following again goes straight to collect, with no
                                    // confirmation step.
                                    scope.launch {
                                        viewModel.collect(folder.id)
                                    }
                                }
                            },
                        )
                    }
                }
            }
            // The footer is added only when there is at least one item, because an empty list
            // shows EmptyLayout instead. It uses a fixed key, spans the full line and has its own
            // content type so it is never reused for a folder slot.
            if (folders.itemCount > 0) {
                item(
                    key = "lqOMIIQjSAI5WO6xXc3Cn2MrRS856T1F",
                    span = { GridItemSpan(maxLineSpan) },
                    contentType = { 2 },
                ) {
                    // The retry callback re-runs the paging load that failed.
                    LazyVerticalFooterItem(folders.loadState, { folders.retry() })
                }
            }
        }
    }
}

/**
 * Followed-folders tab: there is no create row, both special entries are turned off, and the grid
 * gets a 12dp top gap in place of the creator block.
 */
@Composable
fun FollowedCollectedFolderList(
    folders: LazyPagingItems<CollectedFolderForList>,
    modifier: Modifier = Modifier,
    viewModel: MyCollectionViewModel = viewModel(),
    onItemClicked: (CollectedFolderForList) -> Unit,
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(start = 0.dp, top = 12.dp, end = 0.dp, bottom = 0.dp)
    ) {
        FolderList(
            folders = folders,
            kind = FolderKind.MY_COLLECTED,
            onItemClicked = onItemClicked,
            showWishList = false,
            showPeltaDex = false,
            viewModel = viewModel,
        )
        if (folders.isFolderListEmpty()) {
            // Unlike the created tab, this empty state has no button.
            EmptyLayout(title = "收藏夹列表为空")
        }
    }
}

/**
 * True only when the refresh load is NotLoading and no items are present. For example, Loading
 * with 0 items gives false, NotLoading with 0 items gives true, and Error with 0 items gives
 * false.
 */
private fun LazyPagingItems<CollectedFolderForList>.isFolderListEmpty(): Boolean {
    return loadState.refresh is LoadState.NotLoading && itemCount == 0
}

/**
 * Looks only at the item count, not the load state, so it also returns false while the first load
 * is still running.
 */
private fun LazyPagingItems<CollectedFolderForList>.hasFolders(): Boolean {
    return itemCount > 0
}
