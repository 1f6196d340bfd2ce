/*
 * Builds a Compose screen for searching the user's followings: a top bar with a close button, a
 * search field showing the view model's keyword, and one of two paged lists under it. A null or
 * empty keyword shows the default followings flow. Any other keyword shows the search results
 * flow, but only while the view model reports searching and has a results flow. Typing calls the
 * view model's search, which changes the keyword the page reads, so the next composition can
 * switch lists. Both lists work the same way: rows keyed by pagingItemId, a load-state footer with
 * retry, and an empty layout once appending has ended with no items.
 */
package app.draterix

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import appbar.AppCommonTopAppBar
import appbar.NavigationIcon
import com.netease.huajia.R
import followings.FollowingSearchViewModel as FollowingViewModel
import followings.RefreshSignal as ScrollEvent
import app.layout.AppScaffold
import app.layout.LazyVerticalFooterItem as CombinedLoadStatesFooter
import app.layout.EmptyLayout
import app.layout.ListPageLoader as PagingStateLayout
import app.text2.AppTextField
import app.theme.AppTheme
import com.netease.huajia.follow_list.model.FollowUser
import kotlinx.coroutines.flow.filterIsInstance

@Composable
fun FollowingSearchPage(
    viewModel: FollowingViewModel = viewModel(),
    onItemClicked: (FollowUser) -> Unit,
    onBackClicked: () -> Unit
) {
    // The keyword is read once per composition and passed down, and it decides which of the two
    // lists SearchPageContent shows.
    val searchQuery = viewModel.searchKeyword.value

    AppScaffold(
        topBar = {
            searchTopBarBackButton(onBackClicked)
        }
    ) { _ ->
        SearchPageContent(
            query = searchQuery,
            viewModel = viewModel,
            onItemClicked = onItemClicked
        )
    }
}

/**
 * 顶部导航栏，只有返回按钮
 */
@Composable
private fun searchTopBarBackButton(
    onBackClicked: () -> Unit
) {
    AppCommonTopAppBar(
        title = stringResource(R.string.follow_search_title),
        navigationIcon = NavigationIcon.CLOSE,
        onNavigationClick = onBackClicked
    )
}

/**
 * 主要内容：搜索栏 + 列表
 */
@Composable
private fun SearchPageContent(
    query: String?,
    viewModel: FollowingViewModel,
    onItemClicked: (FollowUser) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        // A null keyword is shown as empty text. Every edit goes straight to viewModel.search
        // through updateSearchQuery.
        SearchBar(
            query = query ?: "",
            onQueryChange = { updateSearchQuery(viewModel, it) }
        )
        // For example, null or "" shows the followings list, while "ab" shows the search results.
        if (!query.isNullOrEmpty()) {
            SearchResultListLayout(viewModel, onItemClicked)
        } else {
            MyFollowingListLayout(viewModel, onItemClicked)
        }
    }
}

private fun updateSearchQuery(viewModel: FollowingViewModel, it: String) {
    viewModel.search(it)
}

/**
 * 显示我的关注列表布局
 */
@Composable
private fun MyFollowingListLayout(
    viewModel: FollowingViewModel = viewModel(),
    onItemClicked: (FollowUser) -> Unit
) {
    // Collecting here ties the paged followings to this branch, so they are only collected while
    // the keyword is empty.
    val followList = viewModel.defaultResultsFlow.collectAsLazyPagingItems()
    PagingStateLayout(items = followList) {
        MyFollowingListContent(followList, onItemClicked)
    }
}

/**
 * 我的关注列表内容
 */
@Composable
private fun MyFollowingListContent(
    followList: androidx.paging.compose.LazyPagingItems<FollowUser>,
    onItemClicked: (FollowUser) -> Unit
) {
    val lazyListState = rememberLazyListState()
    LazyColumn(
        modifier = Modifier
            .fillMaxSize(),
        state = lazyListState
    ) {
        populateFollowList(followList, onItemClicked)
    }
    // The empty state needs both conditions. While the first load is still running,
    // endOfPaginationReached is false, so no empty message flashes. A finished load with zero
    // items shows it.
    if (followList.loadState.append.endOfPaginationReached && followList.itemCount == 0) {
        EmptyLayout(
            title = stringResource(R.string.follow_list_empty),
            modifier = Modifier.fillMaxSize(),
            painter = painterResource(R.drawable.empty_state)
        )
    }
}

/**
 * 填充关注列表项
 */
private fun LazyListScope.populateFollowList(
    followList: androidx.paging.compose.LazyPagingItems<FollowUser>,
    onItemClicked: (FollowUser) -> Unit
) {
    // Each row gets a stable key from its item id, so rows keep their state when pages are
    // inserted or refreshed.
    items(
        count = followList.itemCount,
        key = { followItemKey(followList, it) },
        contentType = { followItemContentType(it) }
    ) { index ->
        followItemRow(followList, onItemClicked, index)
    }
    // The footer is added only when at least one row exists, so an empty list shows the empty
    // layout without a footer. Its fixed key and content type 2 keep it apart from the rows, which
    // use type 1.
    if (followList.itemCount > 0) {
        item(
            key = "GM9nnAsXZKgFMlGdGBdVAmPCPNHPEBxA",
            contentType = 2
        ) {
            followListLoadMoreItem(followList)
        }
    }
}

/**
 * peek reads the item without registering an access, so computing keys does not by itself trigger
 * page loads.
 */
private fun followItemKey(
    followList: androidx.paging.compose.LazyPagingItems<FollowUser>,
    idx: Int
) = followList.peek(idx)!!.pagingItemId

/**
 * Every row gets the same content type whatever its index, so row compositions can be reused for
 * one another.
 */
private fun followItemContentType(idx: Int) = 1

/**
 * 关注列表项行
 */
@Composable
private fun followItemRow(
    followList: androidx.paging.compose.LazyPagingItems<FollowUser>,
    onItemClicked: (FollowUser) -> Unit,
    index: Int
) {
    // Indexing with get registers access, which lets Paging fetch the next page as rows near the
    // end are shown. A null entry renders nothing.
    val follow = followList[index]
    if (follow != null) {
        searchResultItem(follow) {
            notifyFollowItemClicked(onItemClicked, follow)
        }
    }
}

private fun notifyFollowItemClicked(
    onItemClicked: (FollowUser) -> Unit,
    follow: FollowUser
) {
    onItemClicked(follow)
}

/**
 * 关注列表加载更多项
 */
@Composable
private fun followListLoadMoreItem(
    followList: androidx.paging.compose.LazyPagingItems<FollowUser>
) {
    // The footer receives the combined load states. Its retry action calls retry on the same paged
    // items, which re-runs the last failed load.
    CombinedLoadStatesFooter(followList.loadState, performRetry = {
        retryFollowListLoadMore(followList)
    })
}

private fun retryFollowListLoadMore(followList: androidx.paging.compose.LazyPagingItems<FollowUser>) {
    followList.retry()
}

@Composable
private fun SearchBar(
    query: String,
    onQueryChange: (String) -> Unit
) {
    // remember keeps one FocusRequester across recompositions, and it is attached to the text
    // field below.
    val focusRequester = remember { FocusRequester() }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.background)
            .padding(horizontal = 12.dp, vertical = 10.dp)
    ) {
        // The field is single line and accepts at most 100 characters. It shows a Search action on
        // the keyboard, and it forwards each raw value to onQueryChange.
        AppTextField(
            value = query,
            onValueChange = onQueryChange,
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .focusRequester(focusRequester),
            label = stringResource(R.string.follow_search_hint),
            contentPadding = PaddingValues(8.dp),
            singleLine = true,
            maxLength = 100,
            leadingIcon = {
                Icon(Icons.Filled.Search, contentDescription = null)
            },
            shape = RoundedCornerShape(20.dp),
            backgroundColor = AppTheme.colors.surface,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search)
        )
    }
}

/**
 * 用户搜索结果列表布局
 */
@Composable
private fun SearchResultListLayout(
    viewModel: FollowingViewModel = viewModel(),
    onItemClicked: (FollowUser) -> Unit
) {
    // The list renders nothing if the view model is not searching or has no results flow. For
    // example, with a keyword set but isSearching false, only the search bar is visible.
    val resultList = (if (viewModel.isSearching.value) {
        viewModel.searchResults?.collectAsLazyPagingItems()
    } else {
        null
    }) ?: return

    val lazyListState = rememberLazyListState()
    // 收到滚动事件时刷新结果并回到列表顶部
    LaunchedEffect(Unit) {
        // Only events of the ScrollEvent type pass the filter. Each one refreshes the results and
        // then animates to the first row. Because collect waits for the scroll to finish, events
        // are handled one at a time.
        viewModel.refreshEvents
            .filterIsInstance<ScrollEvent>()
            .collect {
                resultList.refresh()
                lazyListState.animateScrollToItem(0)
            }
    }

    PagingStateLayout(items = resultList) {
        searchResultListContent(lazyListState, resultList, onItemClicked)
    }
}

/**
 * 搜索结果列表内容
 */
@Composable
private fun searchResultListContent(
    lazyListState: androidx.compose.foundation.lazy.LazyListState,
    resultList: androidx.paging.compose.LazyPagingItems<FollowUser>,
    onItemClicked: (FollowUser) -> Unit
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxSize(),
        state = lazyListState
    ) {
        populateSearchResults(resultList, onItemClicked)
    }
    // The same rule as the followings list applies: the empty message appears only after appending
    // has ended with zero results, and it uses the search-specific text.
    if (resultList.loadState.append.endOfPaginationReached && resultList.itemCount == 0) {
        EmptyLayout(
            title = stringResource(R.string.follow_search_empty),
            modifier = Modifier.fillMaxSize(),
            painter = painterResource(R.drawable.empty_state)
        )
    }
}

/**
 * 填充搜索结果
 */
private fun LazyListScope.populateSearchResults(
    resultList: androidx.paging.compose.LazyPagingItems<FollowUser>,
    onItemClicked: (FollowUser) -> Unit
) {
    items(
        count = resultList.itemCount,
        key = { searchResultKey(resultList, it) },
        contentType = { searchResultContentType(it) }
    ) { index ->
        searchResultItemRow(resultList, onItemClicked, index)
    }
    // Like the followings list, the footer appears only when there are results. Its key differs
    // from the followings footer key.
    if (resultList.itemCount > 0) {
        item(
            key = "aQ16rVW1jtplchpYR5kHzWv8IBIMakX0",
            contentType = 2
        ) {
            searchResultLoadMoreItem(resultList)
        }
    }
}

/**
 * peek avoids triggering loads while keys are computed, just as for the followings list.
 */
private fun searchResultKey(
    resultList: androidx.paging.compose.LazyPagingItems<FollowUser>,
    idx: Int
) = resultList.peek(idx)!!.pagingItemId

private fun searchResultContentType(idx: Int) = 1

/**
 * 搜索结果项行
 */
@Composable
private fun searchResultItemRow(
    resultList: androidx.paging.compose.LazyPagingItems<FollowUser>,
    onItemClicked: (FollowUser) -> Unit,
    index: Int
) {
    // get registers access so further result pages load while scrolling. Null entries are skipped.
    val follow = resultList[index]
    if (follow != null) {
        searchResultItem(follow) {
            notifySearchResultClicked(onItemClicked, follow)
        }
    }
}

private fun notifySearchResultClicked(
    onItemClicked: (FollowUser) -> Unit,
    follow: FollowUser
) {
    onItemClicked(follow)
}

/**
 * 搜索结果加载更多项
 */
@Composable
private fun searchResultLoadMoreItem(
    resultList: androidx.paging.compose.LazyPagingItems<FollowUser>
) {
    // Retry calls retry on the results, which re-runs their last failed load without affecting the
    // followings list.
    CombinedLoadStatesFooter(resultList.loadState, performRetry = {
        retrySearchResultLoadMore(resultList)
    })
}

private fun retrySearchResultLoadMore(resultList: androidx.paging.compose.LazyPagingItems<FollowUser>) {
    resultList.retry()
}
