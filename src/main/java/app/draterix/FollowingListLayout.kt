/*
 * Shows the users followed by the view model's current uid as a paged list under a row of filter
 * tabs. followingListLayout collects the following paging flow and checks once whether the uid
 * matches the logged-in account. followingContent stacks HomeSecondaryTabs over a LazyColumn built
 * by lazyListBuilder, and adds an empty state when paging has ended with no rows. Choosing a tab
 * stores it in selectedFilter and then refreshes the paged items. Each row's follow toggle either
 * records pendingUserId for an unfollow confirmation or follows the user again at once through
 * followUser.
 */
package app.draterix

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import android.content.Context
import app.repository2.LoginManager
import com.netease.huajia.R
import app.layout.HomeSecondaryTabs
import app.layout.EmptyLayout
import app.layout.Tab as HomeTab
import app.layout.ListPageLoader
import app.layout.LazyVerticalFooterItem
import app.theme.AppTheme
import followings.FollowListViewModel
import com.netease.huajia.follow_list.model.FollowUser

/**
 * Paged list of followed users with a tab toolbar.
 */
object FollowingListLayout {

    @Composable
    fun followingListLayout(
        viewModel: FollowListViewModel = viewModel(),
    ) {
        // Returns before any paging flow is collected or LoginManager is consulted while no uid is
        // set.
        if (viewModel.currentUid.value.isEmpty()) return

        val context = LocalContext.current
        val following = viewModel.followingPagingFlow.collectAsLazyPagingItems()
        // Computed once per composition from the list's user and passed to every row, so
        // all rows share one isSearching value: the follow buttons show on one's own list.
        val isSearching = LoginManager.matchesAccount(
            uid = viewModel.currentUid.value
        )

        ListPageLoader(items = following) {
            followingContent(
                viewModel = viewModel,
                lazyPagingItems = following,
                isSearching = isSearching,
                context = context,
            )
        }
    }

    @Composable
    private fun followingContent(
        viewModel: FollowListViewModel,
        lazyPagingItems: LazyPagingItems<FollowUser>,
        isSearching: Boolean,
        context: Context,
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Read on each composition of this column, so the tab row shows whatever
            // selectedFilter and filterOptions hold at that time.
            val selectedTab = viewModel.selectedFilter.value
            val tabs = viewModel.filterOptions.value
            // Remembered per view model and LazyPagingItems pair, so the callback stays one
            // instance across recompositions and refreshes the items currently shown.
            val onTabSelected = remember(viewModel, lazyPagingItems) {
                { tab: HomeTab -> FollowingListLayout.onTabSelected(viewModel, lazyPagingItems, tab) }
            }

            HomeSecondaryTabs(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = AppTheme.colors.background),
                selectedTab = selectedTab,
                tabs = tabs,
                onTabClicked = onTabSelected,
            )

            val listState = rememberLazyListState()
            // The keys cover every value the builder captures, so a change in isSearching or
            // context builds a new content lambda instead of keeping the old captured values.
            val onListContent = remember(lazyPagingItems, isSearching, viewModel, context) {
                { listScope: LazyListScope ->
                    listScope.lazyListBuilder(lazyPagingItems, isSearching, viewModel, context)
                }
            }

            LazyColumn(
                state = listState,
                content = onListContent,
            )

            // Empty state once paging reached its end without any item
            if (lazyPagingItems.loadState.append.endOfPaginationReached && lazyPagingItems.itemCount == 0) {
                EmptyLayout(
                    title = stringResource(id = R.string.following_list_empty),
                    modifier = Modifier.fillMaxSize(),
                    painter = painterResource(id = R.drawable.empty_state),
                )
            }
        }
    }

    private fun onTabSelected(
        viewModel: FollowListViewModel,
        lazyPagingItems: LazyPagingItems<FollowUser>,
        tab: HomeTab
    ) {
        // The new tab is stored before refresh is called, so the reload is requested only after
        // the filter has changed.
        viewModel.selectedFilter.value = tab
        lazyPagingItems.refresh()
    }

    private fun LazyListScope.lazyListBuilder(
        lazyPagingItems: LazyPagingItems<FollowUser>,
        isSearching: Boolean,
        viewModel: FollowListViewModel,
        context: Context,
    ) {
        items(
            count = lazyPagingItems.itemCount,
            key = itemKey(lazyPagingItems),
            contentType = itemContentType(),
        ) { renderItem(lazyPagingItems, isSearching, viewModel, context, it) }

        if (lazyPagingItems.itemCount > 0) {
            // Added only when rows exist, so with zero items there is no footer and EmptyLayout
            // alone reports the end; the fixed key keeps it apart from the row keys.
            item(
                key = "ptwIR1NYtX273XDtxkEPbjB1XXEAcco7",
                contentType = 2,
            ) { renderFooter(lazyPagingItems) }
        }
    }

    /**
     * peek gets the key without triggering a page load; the !! requires a loaded item at every
     * index below itemCount.
     */
    private fun itemKey(lazyPagingItems: LazyPagingItems<FollowUser>): (Int) -> Any = {
        val item = lazyPagingItems.peek(it)!!
        item.pagingItemId
    }

    private fun itemContentType(): (Int) -> Int = {
        1
    }

    @Composable
    private fun renderItem(
        lazyPagingItems: LazyPagingItems<FollowUser>,
        isSearching: Boolean,
        viewModel: FollowListViewModel,
        context: Context,
        index: Int
    ) {
        // A null placeholder at this index renders no row.
        val following = lazyPagingItems[index] ?: return
        // Remembered per row user, so each row's callback captures its own FollowUser and uid.
        val onFollowToggle = remember(viewModel, following, context) {
            { followed: Boolean -> FollowingListLayout.onFollowToggle(viewModel, following, context, followed) }
        }

        // isFollowing gets the same list-wide isSearching value for every row, not a flag for each
        // user.
        followingItem(
            followedUser = following,
            isFollowing = isSearching,
            onFollowChanged = onFollowToggle,
        )
    }

    private fun onFollowToggle(
        viewModel: FollowListViewModel,
        following: FollowUser,
        context: Context,
        followed: Boolean
    ) {
        // A followed row puts its uid up for the unfollow confirmation; an unfollowed one is
        // followed again at once.
        if (followed) {
            // Only the uid is stored here; this branch makes no followUser call.
            viewModel.pendingUserId.value = following.uid
        } else {
            // isToFollow is fixed to true, so this branch only ever follows.
            viewModel.followUser(context = context, userId = following.uid, isToFollow = true)
        }
    }

    @Composable
    private fun renderFooter(lazyPagingItems: LazyPagingItems<FollowUser>) {
        // retry goes to the same LazyPagingItems whose load state the footer shows.
        val retry = remember(lazyPagingItems) { { lazyPagingItems.retry() } }
        LazyVerticalFooterItem(
            loadState = lazyPagingItems.loadState,
            performRetry = retry,
        )
    }
}
