/*
 * Shows the followers of the view model's current uid as a paged lazy list. followerListLayout
 * collects the followers paging flow into LazyPagingItems and passes them to ListPageLoader, whose
 * content slot composes listContent. listContent builds a LazyColumn from lazyListBuilder and adds
 * an empty state when paging has ended with no rows. Rows are keyed by each item's pagingItemId
 * and use content type 1. One footer with content type 2 follows the rows once at least one row
 * exists, and it retries failed loads through the same LazyPagingItems.
 */
package app.draterix

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.netease.huajia.R
import app.layout.ListPageLoader
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import followings.FollowListViewModel
import com.netease.huajia.follow_list.model.FollowUser
import androidx.compose.ui.res.painterResource

/**
 * Paged list of followers.
 */
object FollowerListLayout {

    @Composable
    fun followerListLayout(
        viewModel: FollowListViewModel = viewModel(),
    ) {
        // Nothing is composed until the list's user is set, so no paging flow is collected
        // for a blank uid.
        if (viewModel.currentUid.value.isEmpty()) return

        // Collected only after the uid check, and the same LazyPagingItems goes to both the loader
        // and the list, so both read one load state.
        val followers = viewModel.followersPagingFlow.collectAsLazyPagingItems()
        ListPageLoader(items = followers) {
            listContent(lazyPagingItems = followers)
        }
    }

    @Composable
    private fun listContent(lazyPagingItems: LazyPagingItems<FollowUser>) {
        // The builder is remembered per LazyPagingItems instance, but itemCount is read each time
        // the returned lambda runs, not when it is remembered.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = rememberLazyListState(),
            content = remember(lazyPagingItems) { lazyListBuilder(lazyPagingItems = lazyPagingItems) },
        )

        // Empty state once paging reached its end without any item
        if (lazyPagingItems.loadState.append.endOfPaginationReached && lazyPagingItems.itemCount == 0) {
            EmptyLayout(
                title = stringResource(id = R.string.follower_list_empty),
                modifier = Modifier.fillMaxSize(),
                painter = painterResource(id = R.drawable.empty_state),
            )
        }
    }

    private fun lazyListBuilder(lazyPagingItems: LazyPagingItems<FollowUser>): LazyListScope.() -> Unit = {
        items(
            count = lazyPagingItems.itemCount,
            key = itemKey(lazyPagingItems),
            contentType = itemContentType(),
        ) { renderItem(lazyPagingItems, it) }

        if (lazyPagingItems.itemCount > 0) {
            // Added only when rows exist, so an empty list gets no footer and EmptyLayout alone
            // reports it; the fixed key keeps the footer apart from the pagingItemId row keys.
            item(
                key = "RFylUIJmadzwfvOd4AKcYNUOsYOwuO8O",
                contentType = 2,
            ) { renderFooter(lazyPagingItems) }
        }
    }

    /**
     * peek reads the item without triggering a page load, unlike indexed access; the !! requires
     * every index below itemCount to hold a loaded item.
     */
    private fun itemKey(lazyPagingItems: LazyPagingItems<FollowUser>): (Int) -> Any = {
        val item = lazyPagingItems.peek(it)!!
        item.pagingItemId
    }

    private fun itemContentType(): (Int) -> Int = {
        1
    }

    @Composable
    private fun renderItem(lazyPagingItems: LazyPagingItems<FollowUser>, index: Int) {
        // Indexed access lets paging load further pages as rows are reached; a null placeholder
        // renders nothing at that index.
        val follower = lazyPagingItems[index] ?: return
        followerItem(followUser = follower)
    }

    @Composable
    private fun renderFooter(lazyPagingItems: LazyPagingItems<FollowUser>) {
        val retry = remember(lazyPagingItems) { { lazyPagingItems.retry() } }
        LazyVerticalFooterItem(
            loadState = lazyPagingItems.loadState,
            performRetry = retry,
        )
    }
}
