/*
 * Shows the paged users of a custom tag in a lazy column and lets them be checked while the view
 * model's selection is in selection mode. CustomUserPage listens for view model refresh events and
 * hands the paging items to ListPageLoader, which wraps the content. CustomUserPageContent builds
 * the column, and addUserItems fills it with a header spacer, one row per user and a load-state
 * footer. Checked state is read from, and written back to, the shared TagSelection.
 */
package app.invite.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.paging.compose.LazyPagingItems
import app.invite.CustomUserViewModel
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import com.netease.huajia.project_invite.model.CustomTagUser
import compose.DimensionExt.px2DpInt

@Composable
fun CustomUserPage(
    viewModel: CustomUserViewModel,
    modifier: Modifier,
    users: LazyPagingItems<CustomTagUser>,
) {
    val listState = rememberLazyListState()

    // 刷新事件：重新加载列表并滚动到顶部
    LaunchedEffect(Unit) {
        // LaunchedEffect keyed on Unit starts once and is not restarted by recomposition, so this
        // collection runs for as long as the page stays in composition.
        viewModel.events.collect { event ->
            when (event) {
                CustomUserViewModel.ViewEvent.Refresh -> {
                    users.refresh()
                    // Index 0 is the header spacer, so this scrolls to the very top of the list.
                    listState.scrollToItem(0)
                }
            }
        }
    }

    ListPageLoader(items = users) {
        CustomUserPageContent(
            modifier = modifier,
            listState = listState,
            users = users,
            selection = viewModel.selection,
        )
    }
}

@Composable
private fun CustomUserPageContent(
    modifier: Modifier,
    listState: LazyListState,
    users: LazyPagingItems<CustomTagUser>,
    selection: CustomUserViewModel.TagSelection,
) {
    LazyColumn(
        modifier = modifier,
        state = listState,
    ) {
        addUserItems(
            users = users,
            selection = selection,
        )
    }
}

private fun LazyListScope.addUserItems(
    users: LazyPagingItems<CustomTagUser>,
    selection: CustomUserViewModel.TagSelection,
) {
    // The header is a spacer whose height comes from px2DpInt(1), and it shifts every user row
    // down by one index.
    item(contentType = "header") {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(px2DpInt(1)),
        )
    }
    // Rows are keyed by pagingItemId, so each row's remembered checked state follows its user when
    // pages reload or shift. users[index] can trigger page loading, and the !! assumes no null
    // placeholders.
    items(
        count = users.itemCount,
        key = { index -> getUserPagingKey(users, index) },
    ) { index ->
        val user = users[index]!!
        // derivedStateOf re-reads selectedUserIds on every change, so only rows whose result flips
        // recompose.
        val checked = remember {
            derivedStateOf {
                selection.selectedUserIds.value.contains(user.uid)
            }
        }

        InviteUserItem(
            user = user,
            onClicked = {
                if (selection.isSelectionMode) {
                    if (checked.value) {
                        selection.deselectUsers(listOf(user.uid))
                    } else {
                        selection.addUsers(listOf(user.uid))
                    }
                    // After a toggle, all-selected is recomputed against only the uids loaded so
                    // far. For example, with three users loaded and two checked, checking the
                    // third passes all three uids.
                    selection.updateAllSelected(users.itemSnapshotList.items.map { it.uid })
                }
            },
            checked = checked.value,
            showCheckBox = selection.isSelectionMode,
        )
    }

    // With no items there is no footer, so an empty list shows no load or retry row.
    if (users.itemCount > 0) {
        item(contentType = "footer") {
            LazyVerticalFooterItem(
                loadState = users.loadState,
                performRetry = {
                    users.retry()
                },
            )
        }
    }
}

/**
 * peek reads the item without triggering a page load, which keeps key lookup free of side effects.
 * It throws if the slot is a null placeholder.
 */
private fun getUserPagingKey(users: LazyPagingItems<CustomTagUser>, index: Int): Any {
    return users.peek(index)!!.pagingItemId
}
