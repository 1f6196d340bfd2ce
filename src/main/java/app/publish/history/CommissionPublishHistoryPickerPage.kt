/*
 * Shows a full-screen picker where the user chooses either a saved draft or a previously published
 * commission to reuse. It has a tabbed top bar, a swipeable pager of paged lists and a bottom bar
 * that confirms the choice. The page, TopBar and BottomBar all read one
 * CommissionPublishHistoryPickerViewModel, which holds the current tab, the single selection
 * (draftDetail or publishedCommission) and each tab's multi-select state. Tab taps scroll the
 * pager, and the pager's current page is written back into selectedTab, which decides what the
 * bars show. On the draft tab, multi-select mode hides the tabs, stops swiping and swaps the
 * confirm button for a delete bar.
 */
package app.publish.history

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.compose.material.Divider as AppDivider
import app.button2.AppButtonLarge as AppButton
import app.button2.AppButtonSmall as AppSmallButton
import app.button2.AppCheckBoxIcon as AppCheckBox
import app.button2.AppCloseIcon
import app.common.showToast
import app.layout.AppScaffold as Scaffold
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.layout.mainPagerTabs as AppTabs
import app.publish.invitation.CommissionPublishHistoryPickerViewModel
import app.publish.invitation.CommissionPublishHistoryPickerViewModel.MultiSelectState
import app.theme.AppTheme
import appbar.AppTopBar
import com.netease.huajia.R
import dialog.BasicAlertDialog as DeleteConfirmDialog
import app.publish.invitation.CommissionPublishHistoryPickerViewModel.PickerMode
import com.netease.huajia.project_publish.model.CommissionPublishDraft
import com.netease.huajia.project_publish.model.PublishedCommission
import kotlinx.coroutines.launch

/**
 * Entry composable of the picker. TopBar and BottomBar call viewModel() themselves instead of
 * receiving this function's viewModel argument, so all three see the same state only when the page
 * also uses the default instance from the same owner. Exactly one of the two confirm callbacks can
 * fire per click, depending on the selected tab.
 */
@Composable
fun CommissionPublishHistoryPickerPage(
    onBackClicked: () -> Unit,
    onConfirmUseHistoryClicked: (PublishedCommission) -> Unit,
    onConfirmUseDraftClicked: (CommissionPublishDraft) -> Unit,
    viewModel: CommissionPublishHistoryPickerViewModel = androidx.lifecycle.viewmodel.compose.viewModel(),
) {
    // The page count is read lazily from viewModel.tabs, and page index i always corresponds to
    // viewModel.tabs[i], both here and in the LaunchedEffect that syncs selectedTab.
    val pagerState = rememberPagerState(pageCount = { viewModel.tabs.size })
    val coroutineScope = rememberCoroutineScope()

    Scaffold(
        topBar = {
            TopBar(
                onBackClicked = onBackClicked,
                onTabSelected = { index ->
                    coroutineScope.launch {
                        // animateScrollToPage suspends, so it needs the remembered scope.
                        // selectedTab is not set here; it changes only when the scroll moves
                        // currentPage and the LaunchedEffect below runs.
                        pagerState.animateScrollToPage(index)
                    }
                },
            )
        },
        bottomBar = {
            BottomBar(
                onConfirmClicked = {
                    when (viewModel.selectedTab) {
                        // The matching selection must be non-null for the callback to run; if
                        // nothing is chosen the click does nothing, although the confirm button is
                        // already disabled in that case.
                        PickerMode.DRAFT -> {
                            viewModel.draftDetail?.let {
                                onConfirmUseDraftClicked.invoke(it)
                            }
                        }

                        PickerMode.PUBLISHED -> {
                            viewModel.publishedCommission?.let {
                                onConfirmUseHistoryClicked.invoke(it)
                            }
                        }
                        else -> {}
                    }
                },
            )
        },
    ) { innerPadding ->
        // HorizontalPager for swipe gestures
        val pageLoaded = remember { mutableStateListOf<Int>() }
        // Swiping is turned off while the current tab's multi-select mode is on, so the user
        // cannot leave a tab with checked items. The != true comparison keeps swiping on when
        // selectedTab or its multiSelectState is null.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            userScrollEnabled = viewModel.selectedTab?.multiSelectState?.isEnabled != true,
        ) { page ->
            // A page is composed only after it has been the current page once
            if (!pageLoaded.contains(page)) {
                // The pager may compose a page before it is shown, for example page 1 while page 0
                // is current. Such a page renders nothing until it becomes current once; after
                // that it stays in pageLoaded and is always composed, so its paging flow is
                // collected only after the user first visits it.
                if (page != pagerState.currentPage) {
                    return@HorizontalPager
                }
                pageLoaded.add(page)
            }
            when (viewModel.tabs[page]) {
                PickerMode.DRAFT -> {
                    // Collection of the paged drafts flow starts on the first composition of this
                    // page, which the pageLoaded check above defers.
                    val draftsPaging: LazyPagingItems<CommissionPublishDraft> =
                        viewModel.drafts.collectAsLazyPagingItems()
                    // Choosing a draft clears publishedCommission, and choosing a published item
                    // clears draftDetail. This keeps at most one of the two non-null, which the
                    // confirm button's enabled rule and the confirm handler depend on.
                    CommissionDraftList(
                        items = draftsPaging,
                        draft = viewModel.draftDetail,
                        onDraftClick = { draft ->
                            viewModel.draftDetail = draft
                            viewModel.publishedCommission = null
                        },
                        multiSelectState = viewModel.selectedTab?.multiSelectState,
                        modifier = Modifier.fillMaxSize(),
                    )
                }

                PickerMode.PUBLISHED -> {
                    val publishedPaging: LazyPagingItems<PublishedCommission> =
                        viewModel.publishedCommissions.collectAsLazyPagingItems()
                    // Published items have no multi-select state; a tap always replaces the single
                    // selection.
                    HistoryPublishedCommissionList(
                        commissions = publishedPaging,
                        commission = viewModel.publishedCommission,
                        onItemClicked = { commission ->
                            viewModel.publishedCommission = commission
                            viewModel.draftDetail = null
                        },
                        modifier = Modifier.fillMaxSize(),
                    )
                }
            }
        }

        // Sync pager with tabs
        LaunchedEffect(pagerState.currentPage) {
            // Runs on first composition and again whenever currentPage changes, whether from a
            // swipe or a tab tap. Until it first runs, selectedTab may still be null, and TopBar
            // then draws an empty title.
            viewModel.selectedTab = viewModel.tabs[pagerState.currentPage]
        }
    }
}

/**
 * Top bar whose title is either the tab row or the multi-select title. Its actions depend on which
 * tab is selected.
 */
@Composable
private fun TopBar(
    onBackClicked: () -> Unit,
    onTabSelected: (Int) -> Unit,
    viewModel: CommissionPublishHistoryPickerViewModel = viewModel(),
) {
    val context = LocalContext.current
    val selectedTab = viewModel.selectedTab
    // This is null when no tab is selected yet or when the selected mode carries no multi-select
    // state. Both cases behave as "not in multi-select".
    val multiSelectState = selectedTab?.multiSelectState

    AppTopBar(
        title = {
            if (selectedTab != null) {
                // Display the multi-select state in the title instead of the tabs
                if (multiSelectState != null && multiSelectState.isEnabled) {
                    Text(
                        text = stringResource(multiSelectState.title),
                        modifier = Modifier.padding(horizontal = 60.dp, vertical = 12.dp),
                        color = MaterialTheme.colorScheme.onSurface,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleMedium,
                    )
                } else {
                    // Show tabs only when NOT in multi-select mode
                    val tabs = viewModel.tabs.map { it.toTab(context) }
                    // The tab list is rebuilt from viewModel.tabs on every composition. Finding
                    // the index with indexOf relies on toTab returning equal values for the same
                    // mode, so that the tapped tab maps back to its pager page.
                    AppTabs(
                        tabs = tabs,
                        selectedTab = selectedTab.toTab(context),
                        onTabChanged = { tab ->
                            onTabSelected(tabs.indexOf(tab))
                        },
                    )
                }
            }
        },
        modifier = Modifier.fillMaxWidth(),
        navigationIcon = {
            AppCloseIcon(onClick = onBackClicked)
        },
        actions = {
            when (selectedTab) {
                PickerMode.DRAFT -> {
                    // The drafts flow is collected here too, only to read itemCount. The
                    // multi-select action appears only when the draft list is not empty and
                    // multi-select is currently off.
                    val drafts = viewModel.drafts.collectAsLazyPagingItems()
                    if (multiSelectState != null && !multiSelectState.isEnabled && drafts.itemCount > 0) {
                        Text(
                            text = stringResource(R.string.publish_history_multi_select),
                            modifier = Modifier
                                .padding(8.dp)
                                .clickable {
                                    // Entering multi-select drops the single draft selection, so
                                    // no stale draftDetail is left for confirm once the mode is
                                    // exited.
                                    multiSelectState.isEnabled = true
                                    viewModel.draftDetail = null
                                },
                            color = MaterialTheme.colorScheme.onSurface,
                            style = AppTheme.typography.body,
                        )
                    }
                }

                PickerMode.PUBLISHED -> {

                }

                else -> {}
            }
        },
        containerColor = AppTheme.colors.surface,
        elevation = 0.dp,
    )
}

/**
 * Bottom bar with a confirm tip and button. On the draft tab in multi-select mode, it shows a
 * selection count and a delete button instead.
 */
@Composable
private fun BottomBar(
    onConfirmClicked: () -> Unit,
    viewModel: CommissionPublishHistoryPickerViewModel = viewModel(),
) {
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface),
    ) {
        AppDivider()

        val multiSelectState = viewModel.selectedTab?.multiSelectState
        when (viewModel.selectedTab) {
            PickerMode.DRAFT -> {
                // In multi-select mode the delete bar replaces the confirm button
                if (multiSelectState != null && multiSelectState.isEnabled) {
                    // Dialog visibility is remembered inside the multi-select branch, so it is
                    // discarded, and starts false again, whenever the branch leaves composition.
                    var showConfirmDeleteDialog by remember { mutableStateOf(false) }
                    Row(
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Takes the remaining width and shows the number of selected draft ids in
                        // bold; the count updates as selectedIds changes.
                        Text(
                            text = buildAnnotatedString {
                                append("")
                                append("")
                                withStyle(AppTheme.typography.bodyBold.toSpanStyle()) {
                                    append("${multiSelectState.selectedIds.size}")
                                }
                            },
                            modifier = Modifier.weight(1f),
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.alphas.medium),
                            style = MaterialTheme.typography.bodyMedium,
                        )
                        AppSmallButton(
                            text = stringResource(R.string.delete),
                            contentPadding = PaddingValues(horizontal = 30.dp, vertical = 9.dp),
                            onClick = {
                                if (multiSelectState.selectedIds.isEmpty()) {
                                    // With no ids selected, a toast is shown and the confirmation
                                    // dialog never opens.
                                    showToast(
                                        context,
                                        context.getString(R.string.publish_history_no_draft_selected),
                                        false
                                    )
                                } else {
                                    showConfirmDeleteDialog = true
                                }
                            },
                        )
                    }

                    // Show the Confirmation Dialog
                    if (showConfirmDeleteDialog) {
                        // Confirming passes the current selectedIds to deleteDrafts and closes the
                        // dialog right away, without waiting for the trailing lambda.
                        DeleteConfirmDialog(
                            title = stringResource(R.string.publish_history_delete_drafts_confirm),
                            onDismissRequest = { showConfirmDeleteDialog = false },
                            confirmText = stringResource(R.string.delete),
                            onConfirm = {
                                viewModel.deleteDrafts(
                                    multiSelectState.selectedIds
                                ) {
                                    // The trailing lambda given to deleteDrafts shows a toast,
                                    // turns multi-select off and empties selectedIds. That in turn
                                    // re-enables swiping and brings back the tabs and the confirm
                                    // button.
                                    showToast(
                                        context,
                                        context.getString(R.string.publish_history_deleted),
                                        false
                                    )
                                    multiSelectState.isEnabled = false
                                    multiSelectState.selectedIds.clear()
                                }
                                showConfirmDeleteDialog = false
                            },
                            cancelText = stringResource(R.string.cancel),
                        )
                    }
                    // The early return skips the tip and confirm button below, so in draft
                    // multi-select mode only the divider and the delete row are shown.
                    return
                }
            }
            PickerMode.PUBLISHED -> {

            }
            else -> {}
        }

        Text(
            text = stringResource(R.string.publish_history_confirm_tip),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 12.dp, top = 6.dp, end = 12.dp, bottom = 12.dp),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.alphas.medium),
            textAlign = TextAlign.Center,
            style = AppTheme.typography.caption,
        )
        // Enabled when either a published commission or a draft is selected, matching the two
        // branches of the page's confirm handler.
        AppButton(
            text = stringResource(R.string.confirm),
            modifier = Modifier.padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 8.dp),
            enabled = viewModel.publishedCommission != null || viewModel.draftDetail != null,
            onClick = onConfirmClicked,
        )
    }
}

/**
 * Paged list of drafts, one per row. Each row is highlighted either by the single selection or, in
 * multi-select mode, by membership in selectedIds, and it shows a checkbox only in that mode.
 */
@Composable
private fun CommissionDraftList(
    items: LazyPagingItems<CommissionPublishDraft>,
    draft: CommissionPublishDraft?,
    onDraftClick: (CommissionPublishDraft) -> Unit,
    multiSelectState: MultiSelectState?,
    modifier: Modifier = Modifier,
) {
    ListPageLoader(
        items = items,
    ) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(1),
            modifier = modifier,
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Keys use peek, which reads a loaded item without triggering page loads, while
            // items[index] in the row body does trigger loading further pages as rows are reached.
            // Both use !!, so an index with no loaded item would throw.
            items(
                count = items.itemCount,
                key = { index ->
                    val item = items.peek(index)!!
                    item.pagingItemId
                },
                contentType = { 1 },
            ) { index ->
                val item = items[index]!!

                Row(verticalAlignment = Alignment.CenterVertically) {
                    // In multi-select mode, selection means uniqueId is in selectedIds; otherwise
                    // it means pagingItemId equals the single selected draft's id.
                    val isSelected = if (multiSelectState?.isEnabled == true) {
                        multiSelectState.selectedIds.contains(item.uniqueId)
                    } else {
                        draft?.pagingItemId == item.pagingItemId
                    }

                    if (multiSelectState?.isEnabled == true){
                        AppCheckBox(
                            checked = isSelected,
                            modifier = Modifier.padding(start = 0.dp, end = 12.dp),
                            iconSize = 20.dp
                        )
                    }

                    // A null or blank name, for example "  ", falls back to the untitled string;
                    // the description below follows the same rule.
                    val title =
                        if (item.name.orEmpty().isNotBlank()) {
                            item.name.orEmpty()
                        } else {
                            stringResource(R.string.publish_history_untitled)
                        }
                    val description =
                        if (item.description.orEmpty().isNotBlank()) {
                            item.description.orEmpty()
                        } else {
                            stringResource(R.string.publish_history_no_description)
                        }

                    PublishHistoryItem(
                        highlighted = isSelected,
                        title = title,
                        description = description,
                        timestampSeconds = item.editTsSecs,
                        timeLabel = stringResource(R.string.publish_history_edit_time),
                        maxPrice = item.maxBudgetCents,
                        minPrice = item.minBudgetCents,
                        priceText = stringResource(R.string.publish_history_budget),
                        mediaList = item.descriptionImages,
                        card = item.firstCharacterCard,
                        user = item.artist?.toBasicUser(),
                        projectType = item.publishSource,
                        clickableLabel = "",
                        onClicked = {
                            if (multiSelectState?.isEnabled == true) {
                                if (isSelected) {
                                    multiSelectState.selectedIds.remove(item.uniqueId)
                                } else {
                                    multiSelectState.selectedIds.add(item.pagingItemId)
                                }
                            } else {
                                // Outside multi-select, a tap hands the draft to the page, which
                                // stores it as draftDetail and clears any published selection.
                                onDraftClick(item)
                            }
                        },
                    )
                }
            }

            // The footer row, which shows append load state and a retry action, is added only when
            // at least one item exists, so an empty list never shows a lone footer.
            if (items.itemCount > 0) {
                item(key = "", contentType = 2) {
                    LazyVerticalFooterItem(
                        loadState = items.loadState,
                        performRetry = {
                            items.retry()
                        },
                    )
                }
            }
        }

        // With zero items, the empty layout is drawn in the same ListPageLoader content as the
        // empty grid.
        if (items.itemCount == 0) {
            EmptyLayout(
                title = stringResource(R.string.publish_history_empty_drafts),
                modifier = modifier,
            )
        }
    }
}

/**
 * Paged list of published commissions with single selection only. A row is highlighted when its
 * pagingItemId equals that of the commission passed in.
 */
@Composable
fun HistoryPublishedCommissionList(
    commissions: LazyPagingItems<PublishedCommission>,
    commission: PublishedCommission?,
    onItemClicked: (PublishedCommission) -> Unit,
    modifier: Modifier = Modifier,
) {
    ListPageLoader(
        items = commissions,
    ) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(1),
            modifier = modifier,
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            items(
                count = commissions.itemCount,
                key = { index ->
                    val item = commissions.peek(index)!!
                    item.pagingItemId
                },
                contentType = { 1 },
            ) { index ->
                val item = commissions[index]!!

                // Unlike draft rows, the title and description are passed through with no fallback
                // text, the creation time is shown instead of the edit time, and priceText is
                // null.
                PublishHistoryItem(
                    highlighted = commission?.pagingItemId == item.pagingItemId,
                    title = item.title,
                    description = item.description,
                    timestampSeconds = item.createTsSecs,
                    timeLabel = stringResource(R.string.publish_history_published_at),
                    maxPrice = item.maxBudgetCents,
                    minPrice = item.minBudgetCents,
                    priceText = null,
                    mediaList = item.covers,
                    card = item.characterCard,
                    user = item.artist,
                    projectType = item.publishSource,
                    clickableLabel = "已发布的约稿",
                    onClicked = { onItemClicked(item) },
                )
            }

            // Same footer rule as the draft list: shown only when the list has items, and retry
            // calls commissions.retry().
            if (commissions.itemCount > 0) {
                item(key = "", contentType = 2) {
                    LazyVerticalFooterItem(
                        loadState = commissions.loadState,
                        performRetry = {
                            commissions.retry()
                        },
                    )
                }
            }
        }

        // An empty published list shows its own empty message in place of rows.
        if (commissions.itemCount == 0) {
            EmptyLayout(
                title = stringResource(R.string.publish_history_empty_published),
                modifier = modifier,
            )
        }
    }
}
