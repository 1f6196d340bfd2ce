/*
 * Draws a paged list of closets over a header image, with a top bar, an optional guide panel and a
 * create entry. ClosetListPage reads the paged items and the guide and dialog flags from the view
 * model. It passes them to ClosetTopBar, ClosetList and CreateButton, and sends taps back through
 * callbacks or writes to those flags. The showGuidePage flag, together with the current item
 * count, decides which icons show, what back does and whether the bottom create button appears. A
 * refresh route from the view model scrolls the list to the top and reloads the pager, and
 * confirming the dialog calls createCloset.
 */
package closet.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import appbar.AppTopBar
import app.button2.AppIconButton
import app.closet.dialog.ClosetListDialogUi as ListDialogUi
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader as PagingListContainer
import app.theme.AppTheme
import com.netease.huajia.R
import com.netease.huajia.R as UiR
import closet.ui2.ClosetListItem
import closet.ui2.ClosetUIUtil
import closet.vm.ClosetListViewModel
import closet.vm.ClosetRoute
import com.netease.huajia.closet_base.model.ClosetItemForList
import kotlinx.coroutines.flow.filterIsInstance

@Composable
fun ClosetListPage(
    viewModel: ClosetListViewModel,
    onBackPressed: () -> Unit,
    closetItemClicked: (String) -> Unit,
    onSortClicked: () -> Unit
) {
    val uiStates= viewModel.state
    // itemCount reads 0 until a page has loaded, so every count check below treats a
    // not-yet-loaded list the same as an empty one.
    val closetList = viewModel.closets.collectAsLazyPagingItems()
    val context = LocalContext.current
    // Tapping create only raises the dialog flag; the closet is created later, through the
    // dialog's confirm callback passed to ListDialogUi.
    val onCreate = { viewModel.state.showCreateDialog.value = true }
    // The scroll state is created here and handed down to ClosetList, so the refresh effect below
    // can move the same list it scrolls.
    val scrollState = rememberLazyListState()

    // Keyed on Unit, this collector starts once and runs while the page stays composed;
    // filterIsInstance drops every route that is not a refresh.
    LaunchedEffect(Unit) {
        viewModel.routeChannel
            .filterIsInstance<ClosetRoute.RefreshPageRoute>()
            .collect {
                // Scrolling happens before the refresh is requested, so the reloaded pages are
                // shown from the top rather than at the old offset.
                scrollState.scrollToItem(0)
                closetList.refresh()
            }
    }

    Box(Modifier.fillMaxSize().background(ClosetUIUtil.pageBackgroundColor)) {
        Image(
            painter = painterResource(id = R.drawable.closet_page_header_bg),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )
        Column(Modifier.statusBarsPadding()) {
            Box {
                // The corner decoration and the guide entry icon are shown only while the guide
                // panel is closed.
                if (!uiStates.showGuidePage.value) {
                    Icon(
                        painter = painterResource(id = R.drawable.closet_header_decoration),
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(top = 14.dp, end = ListPadding),
                        tint = Color.Unspecified
                    )
                }
                ClosetTopBar(
                    showGuideEntry = !uiStates.showGuidePage.value,
                    onBackPressed = {
                        if (uiStates.showGuidePage.value && closetList.itemCount != 0) {
                            uiStates.showGuidePage.value = false
                        } else {
                            onBackPressed()
                        }
                    },
                    onGuideEntryClicked = {
                        uiStates.showGuidePage.value = true
                    },
                    showSort = closetList.itemCount != 0,
                    onSortClicked = {
                        onSortClicked()
                    }
                )
            }
            // The guide panel sits in the same column above the list and pushes the list down
            // while it is open.
            if (uiStates.showGuidePage.value) {
                ClosetGuidePage(padding = ListPadding)
            }
            ClosetList(
                closetList = closetList,
                onCreate = onCreate,
                closetItemClicked = {
                    closetItemClicked(it.id)
                },
                scrollState = scrollState
            )
        }
        // This full-size overlay, inset below the status bar, gives CreateButton a box to align to
        // the bottom centre of the screen, over the column.
        Box(Modifier.fillMaxSize().statusBarsPadding()) {
            // 如果此处为true且无items 那么需要显示创建按钮
            if (uiStates.showGuidePage.value && closetList.itemCount == 0) {
                CreateButton(onCreateClicked = onCreate)
            }
        }

        // The dialog is driven by the same state holder whose flag onCreate sets, and its confirm
        // action creates the closet with the current context.
        ListDialogUi(uiStates) {
            viewModel.createCloset(context)
        }
    }
    // The system back leaves the guide page while the list has items
    BackHandler(enabled = uiStates.showGuidePage.value && closetList.itemCount != 0) {
        uiStates.showGuidePage.value = false
    }
}

/**
 * One horizontal inset shared by the decoration, the guide panel, the create controls and every
 * list item.
 */
private val ListPadding = 12.dp

@Composable
private fun ClosetTopBar(
    showGuideEntry: Boolean,
    onBackPressed: () -> Unit,
    onGuideEntryClicked: () -> Unit,
    showSort: Boolean,
    onSortClicked: () -> Unit,
) {
    // The title slot is empty, and the back button and title image go into the navigation slot
    // instead; the unspecified container colour and zero elevation let the header image show
    // through the bar.
    AppTopBar(
        title = {},
        navigationIcon = {
            Row(
                modifier = Modifier.padding(horizontal = 4.dp, vertical = 0.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                AppIconButton(
                    icon = R.drawable.ic_closet_back,
                    onClick = onBackPressed,
                    padding = PaddingValues(8.dp)
                )
                Icon(painterResource(id = UiR.drawable.closet_title), null, tint = Color.Unspecified)
            }
        },
        actions = {
            if (showGuideEntry) {
                AppIconButton(
                    icon = R.drawable.ic_closet_entry,
                    onClick = onGuideEntryClicked,
                    padding = PaddingValues(8.dp)
                )
            }
            if (showSort) {
                AppIconButton(
                    icon = UiR.drawable.ic_sort,
                    onClick = onSortClicked,
                    padding = PaddingValues(8.dp),
                    contentDescription = stringResource(R.string.generic_sort),
                )
            }
        },
        containerColor = Color.Unspecified,
        elevation = 0.dp
    )
}

@Composable
private fun BoxScope.CreateButton(onCreateClicked: () -> Unit) {
    /**
     * 如果是只显示一个入口+号的话,需要显示这个
     */
    Box(
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .padding(start = ListPadding, end = ListPadding, bottom = 12.dp)
            .clip(RoundedCornerShape(10.dp))
            .clickable(onClick = onCreateClicked)
            .fillMaxWidth()
            .background(AppTheme.colors.primary)
            .padding(vertical = 10.dp),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_closet_create),
            contentDescription = stringResource(R.string.closet_create),
            tint = Color.Unspecified
        )
    }
}

/**
 * A null onCreate hides the create bar and drops the 16dp top gap. When headerTitle equals an
 * item's id, that item is drawn in the theme surface colour instead of the usual item colour.
 */
@Composable
fun ClosetList(
    closetList: LazyPagingItems<ClosetItemForList>,
    onCreate: (() -> Unit)?,
    closetItemClicked: (ClosetItemForList) -> Unit,
    scrollState: LazyListState,
    modifier: Modifier = Modifier,
    headerTitle: String? = null,
) {
    PagingListContainer(closetList) {
        Column(modifier) {
            if (onCreate != null) {
                CreateClosetBar(Modifier.padding(horizontal = ListPadding), onCreate)
            }
            LazyColumn(
                modifier = Modifier.padding(top = if (onCreate != null) 16.dp else 0.dp),
                state = scrollState,
                contentPadding = PaddingValues(top = 8.dp)
            ) {
                // An empty first entry with a fixed key and its own content type, so the list
                // always starts with one entry that does not come from the pager.
                item(key = "Xh2wtc9nGYKMOAqJQb5LsUpN4fkS3gZI", contentType = 0) {
                }

                items(
                    count = closetList.itemCount,
                    key = { closetList.peek(it)!!.pagingItemId },
                    contentType = { 1 }
                ) {
                    // Indexed access, unlike peek, reports this position to the pager, which is
                    // how scrolling near the end loads further pages.
                    val item = closetList[it]!!
                    if (it != 0) {
                        // 但凡不是第一个元素 都有分隔
                        Spacer(modifier = Modifier.fillMaxWidth().height(16.dp))
                    }

                    // The Spacer above this call gives 16dp between neighbouring items, and none
                    // above index 0, so the gap never appears before the first item.
                    ClosetListItem(
                        item,
                        false,
                        backgroundColor = if (headerTitle == item.id) {
                            MaterialTheme.colors.surface
                        } else {
                            ClosetUIUtil.itemBackgroundColor
                        },
                        padding = ListPadding,
                        onClick = closetItemClicked
                    )
                }
                // The footer is added only after at least one item exists, and it shows the append
                // load state with a retry that calls closetList.retry.
                if (closetList.itemCount > 0) {
                    item(key = "Rvd16PVwc0ZWzGqKEfIhu4se9Ja2tXix", contentType = 2) {
                        LazyVerticalFooterItem(
                            loadState = closetList.loadState,
                            performRetry = { closetList.retry() }
                        )
                    }
                }
            }
        }
    }
}
