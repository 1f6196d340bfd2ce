package collection.ui

import android.content.Context
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import appbar.AppCommonTopAppBar
import app.button2.AppIconButton
import app.button2.AppButtonSmall as AppTextButton
import app.collection.ui.CancelFollowedCollectedFolderConfirmDialog
import app.collection.dialog.CollectedFolderDetailMoreDialog
import app.collection.dialog.DetailManagementDialog
import app.collection.dialog.ProductFolderShareDialog
import app.collection.dialog.showPublicCollectedFolderConfirmDialog as PublicCollectedFolderConfirmDialog
import app.collection.dialog.showRequiredPublicToShareDialog as RequiredPublicToShareDialog
import app.dialog.showLoadingDialog as AppLoadingDialog
import dialog.BasicAlertDialog as BaseAlertDialog
import dialog.BasicAlertDialog
import app.image.Avatar
import app.image.AppImage as CommonImage
import app.layout.AppLoadable as AppLoadableStateful
import app.layout.AppScaffold
import app.layout.HomeSecondaryTabs as AppSecondaryTabs
import app.layout.EmptyLayout
import app.layout.ListPageLoader
import app.layout.OneRowWithFixedTrailLayout
import app.layout.Tab
import app.loadable.LoadState
import app.category.ListPage as ProductFolderType
import app.product.model.ProductItemState
import app.route.ProductDetailNavigator
import app.route.ReportNavigator
import sortorder.SortEntrance
import sortorder.SortOrderDialog
import sortorder.SortOrderTypeItem
import app.text.TimeFormatter
import app.text2.UserName
import app.theme.AppTheme
import app.theme.isSystemInDarkMode as isAppInDarkTheme
import com.netease.huajia.app.util.FastClickGuard
import com.netease.huajia.R
import app.model.FilterType as CollectedProductFilterType
import com.netease.huajia.collection.model.CollectedFolderDetail
import collection.vm.CollectedFolderDetailUIState
import collection.vm.CollectedFolderDetailViewModel
import collection.vm.CollectionEvent
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.products.model.UserProduct
import products.ui.ProductStaggeredGrid
import products.ui.rememberUserProductItemSharedState
import com.netease.huajia.route.UserDetailRouter
import kotlinx.coroutines.launch
import com.netease.huajia.R as UiR
import com.netease.huajia.R as CoreR

/**
 * Hosts the whole folder detail screen. It reads everything from folderViewModel.uiState and
 * routes every click back to view-model setters or suspend calls. Dialog visibility is driven by
 * uiState flags, except the delete-folder and set-public confirmations, which keep their flags
 * locally. The screen stacks the header and the product grid in one vertically scrolling column,
 * and a nested scroll connection lets the header collapse before the grid scrolls.
 */
@Composable
internal fun CollectedFolderDetailPage(
    onBackClicked: () -> Unit,
    onAddProductClicked: () -> Unit,
    onModifyFolderInfoClicked: () -> Unit,
    folderViewModel: CollectedFolderDetailViewModel = viewModel(),
) {
    // The context is used by the user, product and report routers and is handed to the event
    // collector.
    val context = LocalContext.current
    // This scope belongs to the composition, so suspend view-model calls started from click
    // handlers are cancelled when the page leaves composition.
    val scope = rememberCoroutineScope()
    val uiState = folderViewModel.uiState
    // Only a visitor sees a deleted folder as missing; the creator still gets the normal page for
    // their own deleted folder. A null folderDetail yields false.
    val isFolderMissing = !uiState.creatorIsMe && uiState.folderDetail?.isDeleted == true
    // Stays null until the view model sets pagingData, which happens after the load state reaches
    // LOADED (see the effect keyed on loadableState further down).
    val pagingItems = folderViewModel.pagingData?.collectAsLazyPagingItems()
    // Lambdas created once, such as the select-all handler and the event collector started by
    // LaunchedEffect(Unit), read the latest paging items through this holder. Without it they
    // would keep the instance captured at first composition.
    val pagingItemsState = rememberUpdatedState(pagingItems)
    // One scroll state is shared by the outer column, the pin check, the header-collapse
    // connection, the load-more switch and the event collector.
    val scrollState = rememberScrollState()
    // Holds the measured header height in pixels, and stays 0 until the header is laid out.
    val headerHeight = remember { mutableIntStateOf(0) }
    // Once the header has scrolled out, the filter bar is pinned on top of the page
    val isFilterBarPinned = remember {
        // The non-zero check keeps the bar unpinned before measurement, because 0 >= 0 would
        // otherwise pin it at once. For example, with a 300 px header, a scroll of 299 leaves it
        // inline and a scroll of 300 pins it. derivedStateOf makes readers recompose only when the
        // boolean flips, not on every scroll pixel.
        derivedStateOf { headerHeight.intValue != 0 && scrollState.value >= headerHeight.intValue }
    }
    // Sets the new filter tab first, then sends DismissEvent on the composition scope, so the
    // event is emitted after the view model already holds the new tab.
    val onTabClicked: (Tab) -> Unit = { tab ->
        folderViewModel.setCurrentFilterTab(tab)
        scope.launch { folderViewModel.sendEvent(CollectionEvent.DismissEvent) }
    }
    // Passed to the sort entrance of both filter bars; the sort dialog below, shown by
    // showSortSelectDialog, calls the same setter with false when dismissed.
    val onSortClicked = { folderViewModel.setShowPublicHint(true) }
    // Opens the clean-up confirmation at the end of this function, which reads
    // showCleanUpUnpublishedProductsTipDialog and calls setShowHintDialog(false) from both of its
    // buttons.
    val onCleanClicked = { folderViewModel.setShowHintDialog(true) }

    AppScaffold(
        topBar = {
            val title = when {
                // A missing folder takes precedence over the pinned state, so its title shows even
                // if the page was scrolled.
                isFolderMissing -> "收藏夹不存在"
                // The folder name appears in the top bar only while the filter bar is pinned,
                // because otherwise the header already shows it.
                isFilterBarPinned.value -> uiState.folderDetail?.name ?: ""
                else -> ""
            }
            var actionText = ""
            if (uiState.loadableState == LoadState.LOADED && uiState.creatorIsMe) {
                // The action text is set only for a loaded folder of the current user that is not
                // the default one. Because isDefault is always false here, that means every loaded
                // own folder.
                val detail = uiState.folderDetail
                if (detail != null && !detail.isDefault) {
                    // Its label switches between the two texts according to isEditableMode, and
                    // the click handler passed to TopBar branches on the same flag.
                    actionText = if (uiState.isEditableMode) "完成" else "管理"
                }
            }
            val showMoreIcon = !uiState.creatorIsMe && uiState.loadableState == LoadState.LOADED
            TopBar(
                onBackClicked = onBackClicked,
                title = title,
                actionText = actionText,
                showMoreIcon = showMoreIcon,
                isFolderMissing = isFolderMissing,
                onActionClicked = {
                    if (uiState.isEditableMode) {
                        // Leaving edit mode goes through setSelectionVisible(false); the
                        // management dialog's "manage products" entry is what turns it on.
                        folderViewModel.setSelectionVisible(false)
                    } else {
                        // Opens DetailManagementDialog, which is shown from showManagementDialog
                        // and closed with setShowCollectDialog(false).
                        folderViewModel.setShowCollectDialog(true)
                    }
                },
                onMoreClicked = { folderViewModel.setShowMoreDialog(true) },
            )
        },
        bottomBar = {
            if (uiState.isEditableMode) {
                // The bottom bar exists only in edit mode. Its count is the number of selected
                // ids, including ids selected before later pages loaded.
                BottomBarForDetail(
                    count = uiState.selectedProductIds.size,
                    allSelected = uiState.selectedAll,
                    buttonText = "移出收藏夹",
                    onConfirmClicked = { scope.launch { folderViewModel.removeProducts() } },
                    onSelectAllClicked = { selectAll ->
                        val productIds = pagingItemsState.value?.itemSnapshotList?.items?.map { it.product.id }
                            ?: emptyList()
                        folderViewModel.updateSelection(productIds, selectAll)
                    },
                )
            }
        },
    ) { paddingValues ->
        AppLoadableStateful(
            state = uiState.loadableState,
            errorWithRetryText = uiState.loadableErrMsg,
            updateState = { folderViewModel.setLoadState(it) },
            performLoad = { folderViewModel.initFolderDetail() },
        ) {
            // The fillMaxSize box lets the not-found layout center itself on the whole content
            // area.
            Box(modifier = Modifier.fillMaxSize()) {
                // This repeats the isFolderMissing condition, so the top bar title and this empty
                // layout always agree.
                if (!uiState.creatorIsMe && uiState.folderDetail?.isDeleted == true) {
                    EmptyLayout(title = "收藏夹不存在哦", modifier = Modifier.align(Alignment.Center))
                } else {
                    // An unsized box is used so the pinned filter bar drawn after the column
                    // overlays its top edge.
                    Box {
                        // The header and the product list scroll together in this column, and
                        // scrollState measures how far the header has moved out of view.
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(paddingValues)
                                .verticalScroll(scrollState)
                        ) {
                            // Nothing below the top bar is drawn until folderDetail exists, even
                            // in the LOADED state.
                            if (uiState.folderDetail != null) {
                                // The height reported by onSizeChanged feeds isFilterBarPinned and
                                // the event collector, so any change to the header's size moves
                                // the pin threshold.
                                HeaderBlock(
                                    uiState = uiState,
                                    onModifyInfoClicked = onModifyFolderInfoClicked,
                                    onUserClicked = { user ->
                                        UserDetailRouter.openUserDetail(
                                            context,
                                            UserDetailRouter.FromPage.OTHER,
                                            uid = user.uid,
                                        )
                                    },
                                    onFollowClicked = { scope.launch { folderViewModel.checkCollectAllowed() } },
                                    onShareClicked = {
                                        if (!FastClickGuard.isFastClick()) {
                                            // FastClickGuard drops repeated taps before
                                            // checkShareable is launched, so one burst of taps
                                            // starts at most one check.
                                            scope.launch { folderViewModel.checkShareable() }
                                        }
                                    },
                                    modifier = Modifier.onSizeChanged { headerHeight.intValue = it.height },
                                )
                                // The grid state is created here so the same instance is shared by
                                // ProductList and the event collector.
                                val gridState = rememberLazyStaggeredGridState()
                                // Keyed on Unit, so the flow is collected once for as long as this
                                // branch stays composed. The collector gets state holders rather
                                // than values, so it always sees current scroll positions, paging
                                // items and header height.
                                LaunchedEffect(Unit) {
                                    folderViewModel.eventFlow.collect(
                                        FolderMessageCollector(gridState, scrollState, context, pagingItemsState, isFilterBarPinned, headerHeight)
                                    )
                                }
                                // Reads itemCount through the updated-state holder; a null paging
                                // instance counts as no products.
                                val hasProducts = (pagingItemsState.value?.itemCount ?: 0) > 0
                                // With products the box takes the full size. Otherwise weight(1f)
                                // gives it the remaining height of the column, so the empty layout
                                // has room below the header.
                                Box(modifier = if (hasProducts) Modifier.fillMaxSize() else Modifier.weight(1f)) {
                                    AppTheme(isTransparentStatusBar = false) {}
                                    Column(
                                        modifier = Modifier
                                            .fillMaxSize()
                                            .background(
                                                MaterialTheme.colors.surface,
                                                RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
                                            )
                                            .padding(top = 4.dp)
                                    ) {
                                        // This is the in-flow copy of the bar. Once it scrolls
                                        // under the top edge, the pinned copy below is drawn over
                                        // it.
                                        SortAndFilterBar(uiState, onTabClicked, onSortClicked, onCleanClicked)
                                        // Collapses the header before the product grid scrolls itself
                                        val headerCollapseConnection = object : NestedScrollConnection {
                                            // The object is recreated on each recomposition of
                                            // this column, but it only reads scrollState, so every
                                            // instance behaves the same.
                                            override fun onPreScroll(
                                                available: Offset,
                                                source: NestedScrollSource,
                                            ): Offset {
                                                // Positive y means the content is being pulled down;
                                                // that goes to the grid first, so the grid scrolls
                                                // back to its top before the header can reappear.
                                                if (available.y >= 0f) return Offset.Zero
                                                // The outer column takes as much of an upward scroll
                                                // as it can, and only the rest reaches the grid. For
                                                // example, with available.y = -50 and 20 px of
                                                // header left, dispatchRawDelta(50) returns 20, this
                                                // returns Offset(0, -20), and the grid gets -30.
                                                return Offset(0f, -scrollState.dispatchRawDelta(-available.y))
                                            }
                                        }
                                        // loadMoreEnabled is !scrollState.canScrollForward, so
                                        // more pages are requested only after the outer column has
                                        // scrolled to its end, which means the header is fully
                                        // collapsed.
                                        ProductList(
                                            gridState,
                                            pagingItemsState.value,
                                            uiState,
                                            !scrollState.canScrollForward,
                                            headerCollapseConnection,
                                            { productContext, product ->
                                                folderViewModel.shareProduct(productContext, product)
                                            },
                                            onAddProductClicked,
                                            { productId, selected ->
                                                folderViewModel.updateSelection(listOf(productId), selected)
                                            },
                                        )
                                    }
                                }
                            }
                        }
                        // The pinned copy uses the same callbacks and uiState as the in-flow bar,
                        // so tabs and sort stay usable whichever copy is on top.
                        if (isFilterBarPinned.value) {
                            Box {
                                AppTheme(isTransparentStatusBar = false) {}
                                SortAndFilterBar(
                                    uiState,
                                    onTabClicked,
                                    onSortClicked,
                                    onCleanClicked,
                                    Modifier
                                        .fillMaxWidth()
                                        .background(
                                            MaterialTheme.colors.surface,
                                            RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
                                        )
                                        .padding(top = 4.dp),
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    // Keyed on the load state, so every change into LOADED, including one after a retry, calls
    // initProductPagingData again.
    LaunchedEffect(uiState.loadableState) {
        if (uiState.loadableState == LoadState.LOADED) {
            folderViewModel.initProductPagingData()
        }
    }

    // All products are selected once the selection covers every loaded item
    LaunchedEffect(uiState.selectedProductIds) {
        // The paging instance is read through the holder so the effect sees the current one when
        // the selection changes.
        val items = pagingItemsState.value
        // Compares the selection size with itemCount. For example, 20 selected of 20 loaded sets
        // select-all. The effect reruns only when the selection changes, not when another page
        // loads. An empty selection with itemCount 0 also counts as all selected.
        if (items != null && uiState.selectedProductIds.size == items.itemCount) {
            folderViewModel.setSelectAll(true)
        } else {
            // Any other case, including null paging items, clears select-all.
            folderViewModel.setSelectAll(false)
        }
    }

    // The loading dialog is driven only by uiState.showLoadingDialog; nothing in this function
    // sets that flag.
    AppLoadingDialog(uiState.showLoadingDialog)

    // The current sort is copied to a local once so the dialog's selected item and options come
    // from the same snapshot.
    val selectedSort = uiState.selectedSort
    SortOrderDialog(
        uiState.showSortSelectDialog,
        { folderViewModel.setShowPublicHint(false) },
        selectedSort?.let { SortOrderTypeItem(it.value, it.title) },
        uiState.sortOptions.map { SortOrderTypeItem(it.value, it.title) },
        onItemSelected = { item ->
            val type = uiState.sortOptions.firstOrNull { it.value == item.id }
            if (type != null && type != uiState.selectedSort) {
                // The new sort is set only when the picked value maps to a known option that
                // differs from the current one, so picking the current sort sends no DismissEvent.
                folderViewModel.setSortType(type)
                scope.launch { folderViewModel.sendEvent(CollectionEvent.DismissEvent) }
            }
        },
    )

    // These two flags live in the composition rather than the view model, so they reset to false
    // whenever the page is recreated.
    val showDeleteFolderDialog = remember { mutableStateOf(false) }
    val showPublicConfirmDialog = remember { mutableStateOf(false) }
    // The "manage products" entry gets a handler only when productCount is above 0; a null or 0
    // count passes null.
    val onManageProductsClicked: (() -> Unit)? = if ((uiState.productCount ?: 0) > 0) {
        { folderViewModel.setSelectionVisible(true) }
    } else {
        null
    }
    val detail = uiState.folderDetail
    // The set-public entry gets a handler only for a loaded folder that is still private.
    val onSetPublicClicked: (() -> Unit)? = if (detail != null && !detail.isPublic) {
        { showPublicConfirmDialog.value = true }
    } else {
        null
    }
    // The arguments are positional; the second is passed as a constant false.
    DetailManagementDialog(
        uiState.showManagementDialog,
        false,
        { folderViewModel.setShowCollectDialog(false) },
        { onAddProductClicked() },
        onManageProductsClicked,
        { onModifyFolderInfoClicked() },
        onSetPublicClicked,
        { showDeleteFolderDialog.value = true },
    )

    // This dialog receives the state holder itself rather than a boolean; its confirm callback
    // launches publicFolder on the composition scope.
    PublicCollectedFolderConfirmDialog(showPublicConfirmDialog) {
        scope.launch { folderViewModel.publicFolder() }
    }

    // The dismiss callback clears the local flag. The confirm callback only launches deleteFolder,
    // so it does not clear the flag itself.
    if (showDeleteFolderDialog.value) BaseAlertDialog(
        onDismissRequest = { showDeleteFolderDialog.value = false },
        title = stringResource(R.string.delete_folder_title),
        message = AnnotatedString(stringResource(R.string.delete_folder_content)),
        confirmText = stringResource(R.string.delete_folder_confirm),
        onConfirm = { scope.launch { folderViewModel.deleteFolder() } },
        cancelText = stringResource(R.string.delete_folder_cancel),
    )

    // Both buttons call setShowSortSheet(false). On confirm, launch returns at once, so the setter
    // runs before cancelCollect finishes.
    if (uiState.showCancelFollowedConfirmDialog) {
        CancelFollowedCollectedFolderConfirmDialog(
            {
                scope.launch { folderViewModel.cancelCollect() }
                folderViewModel.setShowSortSheet(false)
            },
            { folderViewModel.setShowSortSheet(false) },
        )
    }

    // The share dialog gets the folder and shareLink from uiState; its dismiss goes through
    // setShowOpenDialog(false).
    ProductFolderShareDialog(uiState.showProductFolderShareDialog, uiState.folderDetail, uiState.shareLink) {
        folderViewModel.setShowOpenDialog(false)
    }

    // The confirm button publishes the folder and closes this prompt in the same click, without
    // waiting for publicFolder to complete.
    if (uiState.showRequiredPublicDialog) {
        RequiredPublicToShareDialog(
            {
                scope.launch { folderViewModel.publicFolder() }
                folderViewModel.setShowPrivateHint(false)
            },
            { folderViewModel.setShowPrivateHint(false) },
        )
    }

    // This reads folderViewModel.uiState directly, the same source as the local uiState; reporting
    // uses folderId, which needs no loaded detail.
    CollectedFolderDetailMoreDialog(
        folderViewModel.uiState.showMoreDialog,
        { folderViewModel.setShowMoreDialog(false) },
        { ReportNavigator.reportCollection(context, folderViewModel.uiState.folderId) },
    )

    // The titles are literal strings, while the button labels come from shared resources.
    if (folderViewModel.uiState.showCleanUpUnpublishedProductsTipDialog) {
        val confirmText = stringResource(CoreR.string.confirm)
        val cancelText = stringResource(CoreR.string.cancel)
        // On confirm, the clean-up is launched and the dialog flag is cleared right away, before
        // the suspend call completes.
        BasicAlertDialog(
            title = "清除已下架橱窗",
            message = AnnotatedString("所有已下架商品，都将被移出收藏夹"),
            onDismissRequest = { folderViewModel.setShowHintDialog(false) },
            cancelText = cancelText,
            onConfirm = {
                scope.launch { folderViewModel.cleanUpUnpublishedProducts() }
                folderViewModel.setShowHintDialog(false)
            },
            confirmText = confirmText,
        )
    }
}

/**
 * Draws the app bar with a back button and at most one trailing action. The text action takes
 * precedence over the more icon.
 */
@Composable
private fun TopBar(
    onBackClicked: () -> Unit,
    title: String,
    actionText: String,
    showMoreIcon: Boolean,
    isFolderMissing: Boolean,
    onActionClicked: () -> Unit,
    onMoreClicked: () -> Unit,
) {
    val darkTheme = if (isFolderMissing) isAppInDarkTheme() else true
    // The bar is wrapped in AppTheme so AppTheme.colors.surface is available for the background
    // box.
    AppTheme(isTransparentStatusBar = false) {
        Box(modifier = Modifier.background(AppTheme.colors.surface)) {
            // The bar's own container is transparent, so the surface color of the surrounding box
            // shows through.
            AppCommonTopAppBar(
                title = title,
                onNavigationClick = onBackClicked,
                containerColor = Color.Transparent,
                actions = {
                    if (actionText.isNotBlank()) {
                        AppTextButton(
                            modifier = Modifier.padding(end = 8.dp),
                            text = actionText,
                            onClick = onActionClicked,
                        )
                    } else if (showMoreIcon) {
                        AppIconButton(
                            icon = UiR.drawable.ic_more,
                            color = MaterialTheme.colors.onSurface,
                            onClick = onMoreClicked,
                        )
                    }
                },
            )
        }
    }
}

/**
 * Shows the cover, name, description, creator row and action block of the loaded folder.
 * Description edits and creator taps are passed up through callbacks.
 */
@Composable
private fun HeaderBlock(
    uiState: CollectedFolderDetailUIState,
    onModifyInfoClicked: () -> Unit,
    onUserClicked: (BasicUser) -> Unit,
    onFollowClicked: () -> Unit,
    onShareClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Returns without drawing anything if the detail is null, so the caller's onSizeChanged never
    // reports a height and the filter bar cannot pin.
    val detail = uiState.folderDetail ?: return
    val name = detail.name
    val creator = detail.user
    val cover = detail.coverImage
    // The creation time is stored in seconds and formatted as milliseconds; for example, 1,000
    // seconds becomes 1,000,000 ms.
    val createTimeMillis = detail.createdTsSecs * 1000
    val description = detail.description
    val isPublic = detail.isPublic
    val isMine = uiState.creatorIsMe
    val isDefault = detail.isDefault

    // Each block applies AppTheme itself so its AppTheme colors and text styles resolve the same
    // way as in the top bar.
    AppTheme(isTransparentStatusBar = false) {
        Column(
            modifier = modifier
                .fillMaxWidth()
                .background(AppTheme.colors.surface)
                .padding(start = 12.dp, end = 12.dp, bottom = 12.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                CoverBlock(isPublic, cover, isMine)
                Column(modifier = Modifier.padding(top = 4.dp)) {
                    Text(
                        text = name,
                        modifier = Modifier.padding(start = 8.dp),
                        style = AppTheme.text.subtitle1.copy(color = MaterialTheme.colors.onSurface),
                    )
                    // An empty description of an own folder invites the user to add one
                    val descriptionEditableState = remember(description, isMine, isDefault) {
                        mutableStateOf(description.isNullOrEmpty() && isMine && !isDefault)
                    }
                    val isDescriptionEditable = descriptionEditableState.value
                    val descriptionModifier = Modifier.padding(start = 8.dp, top = 4.dp)
                    DescriptionBlock(
                        description,
                        isDescriptionEditable,
                        (if (descriptionEditableState.value) {
                            descriptionModifier.clickable(onClick = onModifyInfoClicked)
                        } else {
                            descriptionModifier
                        }).padding(top = 4.dp, bottom = if (descriptionEditableState.value) 4.dp else 0.dp),
                    )
                    // One color is shared by the creator name, date, label and arrow so the whole
                    // row reads as one unit.
                    val userRowColor = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary)
                    OneRowWithFixedTrailLayout(
                        modifier = Modifier.padding(top = if (descriptionEditableState.value) 4.dp else 8.dp),
                        trailModifier = Modifier
                            .clickable { onUserClicked(creator) }
                            .padding(horizontal = 0.dp, vertical = 2.dp),
                        contentStart = {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Avatar(
                                    url = creator.avatar,
                                    size = 16.dp,
                                    spacePadding = PaddingValues(start = 8.dp, end = 4.dp),
                                    frameBackgroundUrl = creator.avatarFrame,
                                    withFrame = true,
                                )
                                UserName(
                                    user = creator,
                                    color = userRowColor,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                    style = AppTheme.text.caption,
                                )
                            }
                        },
                        contentStartTrail = {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    text = TimeFormatter.formatDate(createTimeMillis),
                                    modifier = Modifier.padding(start = 8.dp),
                                    color = userRowColor,
                                    style = AppTheme.text.caption,
                                )
                                Text(
                                    text = "创建",
                                    modifier = Modifier.padding(start = 2.dp),
                                    color = userRowColor,
                                    style = AppTheme.text.caption,
                                )
                                Icon(
                                    painterResource(UiR.drawable.ic_arrow_right),
                                    null,
                                    Modifier.padding(start = 4.dp),
                                    userRowColor,
                                )
                            }
                        },
                        contentEnd = { Spacer(modifier = Modifier.width(8.dp)) },
                    )
                }
            }
            // The action block gets the whole uiState and the follow and share callbacks; the page
            // wraps both in its coroutine scope.
            CollectionFolderActionBlock(uiState, onShareClicked = onShareClicked, onCollectionClicked = onFollowClicked)
        }
    }
}

/**
 * Draws the 80 dp cover with a lock for private folders. When there is no image, the creator gets
 * a placeholder and a visitor gets nothing.
 */
@Composable
private fun CoverBlock(isPublic: Boolean, cover: Media?, isMine: Boolean) {
    // A visitor viewing a folder without a cover gets no cover block, so the title column starts
    // at the left edge.
    if (cover == null && !isMine) return
    // TopCenter alignment puts the 3.5 dp strip inside the 4 dp top padding of the cover, so the
    // strip sits just above the placeholder.
    Box(contentAlignment = Alignment.TopCenter) {
        if (cover == null) {
            // Stacked edge above the empty cover
            Spacer(
                modifier = Modifier
                    .size(72.dp, 3.5.dp)
                    .background(
                        Color.Black.copy(alpha = 0.05f),
                        RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp, bottomEnd = 0.dp, bottomStart = 0.dp),
                    )
            )
        }
        // One size value keeps the padded box, the placeholder icon and the image at the same 80
        // dp.
        val coverSize = 80.dp
        var coverModifier = Modifier
            .padding(top = 4.dp)
            .size(coverSize)
        // The tinted rounded background is added only for the placeholder; a real image brings its
        // own 8 dp corners.
        if (cover == null) {
            coverModifier = coverModifier.background(
                AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder),
                RoundedCornerShape(4.dp),
            )
        }
        Box(modifier = coverModifier) {
            if (cover == null) {
                AppTheme(isTransparentStatusBar = false) {
                    Icon(
                        painterResource(R.drawable.ic_cover_placeholder),
                        null,
                        Modifier.size(coverSize),
                        MaterialTheme.colors.onSurface.copy(alpha = 0.1f),
                    )
                }
            } else {
                CommonImage(
                    url = cover.url,
                    width = coverSize,
                    height = coverSize,
                    cornerRadius = 8.dp,
                )
            }
            // The lock is drawn after the image inside the same box, so it overlays the cover's
            // center.
            if (!isPublic) {
                Icon(
                    painterResource(R.drawable.ic_lock),
                    null,
                    Modifier.align(Alignment.Center),
                    Color.White,
                )
            }
        }
    }
}

/**
 * Shows either an "add description" prompt or a one-line description that expands when it is cut
 * off. A null or empty description that is not editable draws nothing.
 */
@Composable
private fun DescriptionBlock(description: String?, isEditable: Boolean, modifier: Modifier = Modifier) {
    val textColor = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
    if (isEditable) {
        Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
            Text(text = "添加描述", style = AppTheme.text.body2.copy(color = textColor))
            Icon(
                painterResource(UiR.drawable.ic_arrow_right),
                null,
                Modifier.padding(start = 4.dp),
                textColor,
            )
        }
    } else if (!description.isNullOrEmpty()) {
        // All three states are keyed on description, so a new description starts collapsed and has
        // its overflow measured again.
        var isExpanded by remember(description) { mutableStateOf(false) }
        var isOverflowed by remember(description) { mutableStateOf(false) }
        var textLayoutResult by remember(description) { mutableStateOf<TextLayoutResult?>(null) }
        Column(modifier = modifier) {
            // The row is clickable only while the text is cut off and collapsed, so a short
            // description never reacts to taps.
            Row(
                modifier = if (isOverflowed && !isExpanded) Modifier.clickable { isExpanded = true } else Modifier,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) is used only when the down arrow is shown, so the text leaves room
                // for the arrow instead of pushing it out.
                Text(
                    text = description,
                    modifier = (if (isOverflowed && !isExpanded) Modifier.weight(1f) else Modifier)
                        .animateContentSize(),
                    color = textColor,
                    lineHeight = 20.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = if (isExpanded) Int.MAX_VALUE else 1,
                    onTextLayout = { textLayoutResult = it },
                    style = AppTheme.text.body2,
                )
                if (isOverflowed && !isExpanded) {
                    Icon(painterResource(UiR.drawable.ic_arrow_down), null, tint = textColor)
                }
            }
            // The up arrow appears only after an expansion, and clicking it returns the text to
            // one line.
            if (isOverflowed && isExpanded) {
                Box(modifier = Modifier.fillMaxWidth()) {
                    Icon(
                        painterResource(UiR.drawable.ic_arrow_up),
                        null,
                        Modifier
                            .align(Alignment.BottomEnd)
                            .clickable { isExpanded = false },
                        textColor,
                    )
                }
            }
        }
        // The effect only ever sets isOverflowed to true. Once the text is expanded the check is
        // skipped, so the flag stays set and the collapse arrow stays available.
        LaunchedEffect(description, textLayoutResult) {
            val layoutResult = textLayoutResult
            // A single visible line ending before the text does means the text is cut off
            if (layoutResult != null && !isExpanded && layoutResult.lineCount == 1 &&
                layoutResult.getLineEnd(0, visibleEnd = true) < description.length - 1
            ) {
                isOverflowed = true
            }
        }
    }
}

/**
 * Shows the filter tabs with counts, the clean-up button and the sort entrance. The bar is drawn
 * only when the folder has at least one product.
 */
@Composable
private fun SortAndFilterBar(
    uiState: CollectedFolderDetailUIState,
    onTabClicked: (Tab) -> Unit,
    onSortClicked: () -> Unit,
    onCleanClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val totalCount = uiState.productCount
    val purchasableCount = uiState.purchasableProductCount
    // The tab list is rebuilt only when a count changes. Changes to uiState.filterTabs alone, without a
    // count change, keep the earlier list.
    val tabs = remember(totalCount, purchasableCount) {
        // The mutable state is never reassigned in this function, so only a changed key produces a
        // new list.
        mutableStateOf(
            uiState.filterTabs.map { tab ->
                // Known filter tabs show their product count after the title
                val count = when (CollectedProductFilterType.values().firstOrNull { it.id == tab.id }) {
                    CollectedProductFilterType.ALL -> uiState.productCount
                    CollectedProductFilterType.PURCHASABLE -> uiState.purchasableProductCount
                    null -> null
                }
                // The count is appended after a space; for example, a tab named X with a count of
                // 12 becomes "X 12". A null count leaves the name unchanged.
                if (count != null) tab.copy(name = tab.name + " " + count) else tab
            }
        )
    }
    // A null or zero productCount hides the whole bar, including the sort entrance.
    if ((uiState.productCount ?: 0) > 0) {
        Row(
            modifier = modifier.padding(end = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // If the current filter tab is not in the list, the first tab is shown as selected, so
            // the tab list must not be empty.
            val selectedTab = tabs.value.firstOrNull { it.id == uiState.currentFilterTab.id } ?: tabs.value[0]
            AppSecondaryTabs(
                tabs = tabs.value,
                selectedTab = selectedTab,
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(horizontal = 4.dp, vertical = 8.dp),
                onTabClicked = { clickTab ->
                    if (uiState.currentFilterTab.id != clickTab.id) {
                        onTabClicked(clickTab)
                    }
                },
            )
            if (uiState.creatorIsMe) {
                val detail = uiState.folderDetail
                // A null detail still shows the clean-up button for the creator; with isDefault
                // always false, every own folder shows it.
                if (detail == null || !detail.isDefault) {
                    AppIconButton(
                        icon = UiR.drawable.ic_clean,
                        padding = PaddingValues(horizontal = 6.dp, vertical = 8.dp),
                        color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary),
                        onClick = onCleanClicked,
                    )
                }
            }
            if (uiState.selectedSort != null) {
                SortEntrance(
                    isSelected = uiState.selectedSort != uiState.defaultSort,
                    contentPadding = PaddingValues(horizontal = 6.dp, vertical = 8.dp),
                    onClicked = onSortClicked,
                )
            }
        }
    }
}

/**
 * Draws the paged staggered product grid at a fixed height inside the page's scroll column, or an
 * empty layout. It switches item clicks between toggling selection and opening product detail.
 */
@Composable
private fun ProductList(
    gridState: LazyStaggeredGridState,
    pagingItems: LazyPagingItems<ProductItemState>?,
    uiState: CollectedFolderDetailUIState,
    loadMoreEnabled: Boolean = true,
    nestedScrollConnection: NestedScrollConnection,
    onProductClicked: (Context, UserProduct) -> Unit,
    onAddProductClicked: () -> Unit,
    onSelectChanged: (String, Boolean) -> Unit,
) {
    // Draws nothing until paging data exists, so the page shows just the header during that time.
    if (pagingItems == null) return
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val sharedState = rememberUserProductItemSharedState()
    // The grid is given screen height as both its minimum and maximum because a lazy grid inside a
    // vertically scrolling column must have a bounded height.
    val maxHeight = configuration.screenHeightDp.dp

    // ListPageLoader gets the enabled switch from the caller, which turns it on only once the page
    // header has fully scrolled away.
    ListPageLoader(items = pagingItems, enabled = loadMoreEnabled) {
        // Item click lambdas read the current edit mode through this holder, so switching modes
        // takes effect without rebuilding every item.
        val isEditMode by rememberUpdatedState(uiState.isEditableMode)
        // Scroll events from the grid first pass through the header-collapse connection set by
        // nestedScroll.
        ProductStaggeredGrid(
            pagingItems,
            Modifier
                .fillMaxSize()
                .heightIn(min = maxHeight, max = maxHeight)
                .nestedScroll(nestedScrollConnection),
            gridState,
            horizontalPadding = 0.dp,
            topPadding = 0.dp,
            header = {
                item(
                    key = "TntfNgHDpxLNTrpUeTNWKbLCMQhqnRWE",
                    contentType = 0,
                    span = StaggeredGridItemSpan.FullLine,
                ) {
                    // A full-line spacer with a fixed key is added as the first grid item, giving
                    // 8 dp above the products.
                    Spacer(modifier = Modifier.height(8.dp))
                }
            },
        ) { _, item ->
            val isSelected by rememberUpdatedState(item.product.id in uiState.selectedProductIds)
            ProductItemForFolder(
                item = item,
                itemsSharedState = sharedState,
                showCheckbox = isEditMode,
                checked = isSelected,
                folder = ProductFolderType.COLLECTION_FOLDER,
                onClicked = {
                    if (isEditMode) {
                        // In edit mode a click flips this product's selection instead of
                        // navigating.
                        onSelectChanged(item.product.id, !isSelected)
                    } else {
                        ProductDetailNavigator.openProductDetail(
                            context,
                            item.product.id,
                            ProductFolderType.COLLECTION_FOLDER,
                        )
                    }
                },
            )
        }
        // An unknown count is treated like a non-zero one; only a count of exactly 0 means the
        // folder itself is empty.
        val totalCount = uiState.productCount
        if (totalCount == null || totalCount != 0) {
            // For a folder with products, "list empty" appears only after paging reached its end
            // with no items, for example when the current filter tab matches nothing.
            if (pagingItems.itemCount == 0 && pagingItems.loadState.append.endOfPaginationReached) {
                EmptyLayout(
                    title = "列表为空",
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(0.9f),
                    painter = painterResource(UiR.drawable.ic_empty),
                )
            }
        } else {
            val detail = uiState.folderDetail
            // The add button text is set only for the creator's non-default folder; an empty text
            // is passed for visitors.
            val buttonText = if (uiState.creatorIsMe && detail != null && !detail.isDefault) "添加商品" else ""
            EmptyLayout(
                title = "收藏夹为空",
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.9f),
                painter = painterResource(UiR.drawable.ic_empty),
                buttonText = buttonText,
                onButtonClick = onAddProductClicked,
            )
        }
    }
}

/**
 * The folder detail carries no default-folder mark (the wish list, the user's default folder, opens
 * its own page), so no folder shown here is the default one.
 */
private val CollectedFolderDetail.isDefault: Boolean
    get() = false
