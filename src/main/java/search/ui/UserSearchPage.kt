/*
 * Shows paged user search results as a one-column grid of user cards, each with an avatar, a name
 * and, for accounts other than the logged-in one, a small follow button. UserSearchPage takes the
 * pager's paging data, and UserSearchPageImpl runs a loading effect before handing the items to
 * ListPageLoader. SearchResultsBody then picks either an empty-result layout or the grid. The grid
 * is a one-pixel top spacer, the user cards and a footer that tracks load state and offers retry.
 * Tapping a card opens the user detail page, and the follow button starts the follow flow after a
 * login check.
 */
package search.ui

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.netease.huajia.R
import app.category.Category
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.status2.FollowStatus
import app.text2.NameSize
import app.text2.UserName
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import app.route.PelnoVelLauncher
import app.repository2.LoginManager
import app.repository2.UserRepository
import app.common.isLoaded
import app.image.Avatar
import follow.FollowButtonSmall
import follow.toFollowStatus
import com.netease.huajia.route.UserDetailRouter
import com.netease.huajia.route.UserDetailRouter.FromPage
import com.netease.huajia.search_base.db.model.SearchResultUser
import androidx.compose.ui.platform.LocalInspectionMode
import utils.pxToDp
import search.vm.SearchResultUserPager

@Composable
private fun SearchResultUserItem(
    user: SearchResultUser,
    showFollow: Boolean,
    followStatus: FollowStatus?,
    onFollowClick: () -> Unit,
    modifier: Modifier = Modifier.Companion,
    onItemClick: () -> Unit
) {
    val avatarSize = 40.dp
    val verticalPadding = 12.dp

    Row(
        modifier = modifier
            .clickable(onClick = onItemClick)
            .padding(end = verticalPadding),
        verticalAlignment = Alignment.Companion.CenterVertically
    ) {
        // PaddingValues takes start, top, end, bottom, so the avatar gets 12dp on three sides and
        // a tighter 8dp towards the name.
        val paddingValues = PaddingValues(verticalPadding, verticalPadding, 8.dp, verticalPadding)

        Avatar(
            url = user.avatar,
            size = avatarSize,
            spacePadding = paddingValues,
            frameBackgroundUrl = user.avatarFrame,
            withFrame = true
        )
        // The name weighs 1f, so it takes the width left between the avatar and the follow button
        // and wraps to at most two lines.
        val basicUser = user.toBasicUser()
        UserName(
            user = basicUser,
            color = AppTheme.colors.onSurface,
            nameSize = NameSize.SMALL,
            maxLines = 2,
            fontSize = AppTheme.text.body2.fontSize,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.Companion.weight(1f)
                .padding(top = verticalPadding, end = 8.dp, bottom = verticalPadding)
        )
        // The caller sets showFollow to false for the logged-in account, so users never get a
        // follow button on their own card.
        if (showFollow) {
            FollowButtonSmall(
                status = followStatus.toFollowStatus(),
                modifier = Modifier.Companion.padding(vertical = verticalPadding),
                onClicked = onFollowClick
            )
        }
    }
}

@Composable
private fun UserSearchPageImpl(
    pager: SearchResultUserPager,
    isActive: Boolean,
    fromPage: FromPage,
    category: Category,
    pagingItems: LazyPagingItems<SearchResultUser>?
) {
    val context = LocalContext.current
    val gridState = rememberLazyGridState()
    val isLoading = pager.getIsLoading()
    // The effect restarts whenever the paging items, the loading flag or activity changes, so a
    // new search that sets the loading flag on an active page triggers one reload.
    LaunchedEffect(
        pagingItems,
        isLoading,
        isActive
    ) {
        // The flag is read again from the pager rather than from the captured value, so a flag
        // cleared since composition stops a second reload.
        if (!pager.getIsLoading() || !isActive) return@LaunchedEffect
        // With no paging data yet, the pager is asked to create it, and the next composition gets
        // non-null items through the default argument.
        if (pagingItems == null) {
            pager.ensurePagingData()
        } else {
            pagingItems.refresh()
            // Index 0 is the one-pixel anchor spacer, so a refresh returns the view to the top of
            // the list.
            gridState.animateScrollToItem(0)
        }
        // The flag is cleared only after the refresh and scroll finish, which ends the reload
        // cycle until the pager sets it again.
        pager.setLoading(false)
    }
    // The effect above is still registered when this returns, so a page without data can start
    // loading while showing nothing.
    if (pagingItems == null) return
    ListPageLoader(
        items = pagingItems
    ) {
        SearchResultsBody(pagingItems, gridState, context, category, fromPage)
    }
}

@Composable
fun UserSearchPage(
    pager: SearchResultUserPager,
    isActive: Boolean,
    fromPage: FromPage,
    category: Category,
    pagingItems: LazyPagingItems<SearchResultUser>? = pager.getPagingData()?.collectAsLazyPagingItems()
) {
    UserSearchPageImpl(pager, isActive, fromPage, category, pagingItems)
}

@Composable
private fun SearchResultsBody(
    pagingItems: LazyPagingItems<SearchResultUser>,
    gridState: LazyGridState,
    context: Context,
    category: Category,
    fromPage: FromPage
) {
    // The empty layout is shown only once loading has finished with zero items, so the grid and
    // its loading footer stay visible while the first page is still loading.
    if (pagingItems.loadState.isLoaded() && pagingItems.itemCount == 0) {
        EmptyLayout(
            title = stringResource(R.string.follow_search_empty),
            modifier = Modifier.fillMaxSize(),
            painter = painterResource(R.drawable.ic_empty_result)
        )
    } else {
        LazyVerticalGrid(
            columns = GridCells.Fixed(1),
            modifier = Modifier.fillMaxSize(),
            state = gridState
        ) {
            buildUserGrid(pagingItems, context, category, fromPage, this)
        }
    }
}

private fun buildUserGrid(
    pagingItems: LazyPagingItems<SearchResultUser>,
    context: Context,
    category: Category,
    fromPage: FromPage,
    grid: LazyGridScope
) {
    // The fixed key keeps this spacer as a stable first entry ahead of the user cards.
    grid.item(
        key = "5kkoNWZlGTRymFmMU87EugbHmzpW1NtF",
        contentType = "first_item_anchor"
    ) {
        Spacer(
            modifier = Modifier.fillMaxWidth().height(pxToDp(1f))
        )
    }
    grid.items(
        count = pagingItems.itemCount,
        key = { getUserItemKey(pagingItems, it) },
        contentType = { getUserItemContentType(it) }
    ) { index ->
        UserGridItem(pagingItems, context, category, fromPage, this, index)
    }
    // The footer sits after the last card and shows the append load state, with retry going back
    // to the paging source.
    grid.item(
        key = "3c8ed799ae8d0a94992b4dd99f1f8184",
        contentType = "footer"
    ) {
        LazyVerticalFooterItem(
            loadState = pagingItems.loadState,
            performRetry = { pagingItems.retry() }
        )
    }
}

private fun getUserItemKey(
    pagingItems: LazyPagingItems<SearchResultUser>,
    i: Int
): Any {
    // peek reads an item without making the paging library load more pages, which is what a key
    // lookup needs.
    val item = pagingItems.peek(i)
    return item!!.pagingItemId
}

/**
 * Every card shares one content type, so the grid can reuse card layouts between positions.
 */
private fun getUserItemContentType(i: Int): Any {
    return "user_card"
}

@Composable
private fun UserGridItem(
    pagingItems: LazyPagingItems<SearchResultUser>,
    context: Context,
    category: Category,
    fromPage: FromPage,
    item: LazyGridItemScope,
    index: Int
) {
    val user = pagingItems[index]!!
    // In preview only the status from the search result is used, which keeps the repository flow
    // out of previews.
    val followStatus: FollowStatus? = if (LocalInspectionMode.current) {
        user.followStatus
    } else {
        // Prefer the locally cached follow status over the one from the search result
        val localUserMap by UserRepository.followStatusFlow.collectAsState(emptyMap())
        localUserMap[user.uid]?.followStatus ?: user.followStatus
    }
    // matchesAccount compares this card's uid with the logged-in account.
    val showFollow = !LoginManager.matchesAccount(uid = user.uid)

    SearchResultUserItem(
        user = user,
        showFollow = showFollow,
        followStatus = followStatus,
        onFollowClick = {
            openUserChat(context, user, followStatus, category)
        },
        onItemClick = {
            openUserDetail(user, context, fromPage)
        }
    )
    // The divider is skipped for the last index, so no spacer is drawn below the last card.
    if (index != pagingItems.itemCount - 1) {
        FilledWeakSpacer()
    }
}

private fun openUserChat(
    context: Context,
    user: SearchResultUser,
    followStatus: FollowStatus?,
    category: Category
) {
    // When the login manager reports a redirect to login, the flow stops here without launching
    // anything.
    if (LoginManager.redirectToLoginIfNeeded()) return
    // A missing brataBexStatus counts as false, which hides the special follow option in the
    // dialog.
    val isTalent = user.brataBexStatus?.isSucceeded() ?: false
    PelnoVelLauncher.launch(
        context,
        PelnoVelLauncher.PelnoVelArgs.Companion.createFollowing(
            targetUserId = user.uid,
            currentFollowStatus = followStatus,
            showSpecialFollowItemInPelnoVelDialog = isTalent,
            pageReferer = category
        )
    )
}

private fun openUserDetail(
    user: SearchResultUser,
    context: Context,
    fromPage: FromPage
) {
    UserDetailRouter.openUserDetail(context, fromPage, uid = user.uid)
}
