/*
 * Renders a paged, scrolling list of recommended artists for a project, each shown as an artist
 * card with a recommender line and an invite action. ProjectRecommendsLayout passes the paging
 * items to PagingStateLayout, which wraps RecommendsContent. RecommendsContent builds a LazyColumn
 * with one row per item plus a footer row for append state and retry, and shows an empty layout
 * when paging ends with no items. Each row resolves its item and passes it to RecommendItemLayout,
 * whose OperationBlock picks a badge, a disabled reason box or the invite button that fires
 * onRecommendClicked.
 */
package app.projectdetail.ui

import app.layout.LazyVerticalFooterItem
import app.layout.PagingStateLayout
import app.layout.EmptyLayout
import app.layout.OneRowWithFixedTrailLayout
import app.list.verticalFadingEdge
import app.theme.AppTheme
import app.text.SpacePadder
import app.button2.AppButtonSmall
import app.res2.DrawableRes
import compose.withAlpha
import app.repository2.LoginManager
import artist.ArtistCard
import artist.ArtistName
import com.netease.huajia.R
import invite.SupportedPayMethodsTag
import com.netease.huajia.artists.model.Artist
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.project_detail.model.ProjectRecommend
import com.netease.huajia.route.UserDetailRouter
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems

@Composable
fun ProjectRecommendsLayout(
    recommends: LazyPagingItems<ProjectRecommend>?,
    onRecommendClicked: (ProjectRecommend) -> Unit,
) {
    // Null paging items render nothing at all, not even the loading state of PagingStateLayout.
    if (recommends == null) return
    // The list state is created here and passed into the content, so the same state drives both
    // scrolling and the 40dp fading edge.
    val listState = rememberLazyListState()
    PagingStateLayout(recommends, showLoadingOnRefresh = true) {
        RecommendsContent(
            listState = listState,
            recommends = recommends,
            onRecommendClicked = onRecommendClicked
        )
    }
}

@Composable
private fun RecommendsContent(
    listState: LazyListState,
    recommends: LazyPagingItems<ProjectRecommend>,
    onRecommendClicked: (ProjectRecommend) -> Unit,
) {
    LazyColumn(
        state = listState,
        modifier = Modifier.fillMaxSize().verticalFadingEdge(listState, 40.dp)
    ) {
        recommendItems(recommends, onRecommendClicked)
        // The footer row is added only when at least one item exists, so with zero items the list
        // shows no loading or retry footer.
        if (recommends.itemCount > 0) {
            // The fixed key keeps the footer a single stable item, and content type 2 keeps it
            // apart from recommendation rows, which all use type 1 when compositions are reused.
            item("Dqu1BnPuW9iOhTcc4gP0nyMmhFFjnkRN", contentType = 2) {
                RetryItem(recommends)
            }
        }
    }
    // Empty state once paging has reached its end without any item
    if (recommends.loadState.append.endOfPaginationReached && recommends.itemCount == 0) {
        EmptyLayout(stringResource(R.string.recommend_list_empty), Modifier.fillMaxSize())
    }
}

private fun LazyListScope.recommendItems(
    recommends: LazyPagingItems<ProjectRecommend>,
    onRecommendClicked: (ProjectRecommend) -> Unit,
) {
    // Keys come from recommendItemKey and the content type is the constant 1 for every row, so any
    // row's composition can be reused for any other row.
    items(
        recommends.itemCount,
        key = { recommendItemKey(recommends, it) },
        contentType = ::recommendItemContentType
    ) { index ->
        RecommendListItem(recommends, onRecommendClicked, index)
    }
}

/**
 * Uses peek rather than get, so computing a key does not count as an access that can trigger
 * loading. The !! throws if the slot at this index is still null, so every index below itemCount
 * must hold a loaded item.
 */
private fun recommendItemKey(
    recommends: LazyPagingItems<ProjectRecommend>,
    index: Int
) = recommends.peek(index)!!.pagingItemId

private fun recommendItemContentType(index: Int) = 1

@Composable
private fun LazyItemScope.RecommendListItem(
    recommends: LazyPagingItems<ProjectRecommend>,
    onRecommendClicked: (ProjectRecommend) -> Unit,
    index: Int
) {
    // Indexing with get, unlike peek, records the access, which lets paging fetch further pages as
    // the user scrolls near the end. The !! throws on a null slot, just as in the key lookup.
    val recommend = recommends[index]!!
    RecommendItemLayout(recommend, onRecommendClicked)
}

@Composable
private fun RetryItem(recommends: LazyPagingItems<ProjectRecommend>) {
    // The footer receives the whole load state, and its retry action calls retryRecommends, which
    // asks the paging items to retry failed loads.
    LazyVerticalFooterItem(recommends.loadState, { retryRecommends(recommends) })
}

private fun retryRecommends(recommends: LazyPagingItems<ProjectRecommend>) {
    recommends.retry()
}

@Composable
internal fun RecommendItemLayout(
    recommend: ProjectRecommend,
    onRecommendClicked: (ProjectRecommend) -> Unit,
) {
    val context = LocalContext.current
    val artist = recommend.artist
    val user = recommend.recommendUser
    // In inspection or preview mode the login check is skipped and isSelf is always false, so
    // previews do not consult LoginManager.
    val isSelf = !LocalInspectionMode.current && LoginManager.matchesAccount(uid = artist.id)

    ArtistCard(
        artist,
        isSelf,
        null,
        onClick = { openArtistDetail(artist, context) },
        contentPadding = PaddingValues(start = 12.dp, top = 20.dp, end = 12.dp, bottom = 12.dp),
        statusContent = {
            ArtistLabel(artist)
        },
        bottomContent = {
            ArtistName(artist)
            RecommendItemContent(user, recommend, onRecommendClicked)
        }
    )
}

private fun openArtistDetail(artist: Artist, context: Context) {
    UserDetailRouter.openUserDetail(
        context,
        UserDetailRouter.FromPage.OTHER,
        uid = artist.id
    )
}

@Composable
private fun RecommendItemContent(
    user: BasicUser?,
    recommend: ProjectRecommend,
    onRecommendClicked: (ProjectRecommend) -> Unit,
) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The recommender line is drawn only when a recommending user exists. Without one, the row
        // holds just the operation block.
        if (user != null) {
            OneRowWithFixedTrailLayout(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 0.dp, top = 0.dp, end = 4.dp, bottom = 0.dp),
                horizontalSpacing = 0.dp,
                contentStart = { RecommendNameText(recommend) },
                contentStartTrail = ProjectRecommendsLayoutSingletons.Lambda_TrailLayout,
                contentEnd = ProjectRecommendsLayoutSingletons.Lambda_Empty
            )
        }
        OperationBlock(recommend, onRecommendClicked)
    }
}

@Composable
private fun RecommendNameText(recommend: ProjectRecommend) {
    // The label text is followed by the recommender's name passed through
    // SpacePadder.padWithNarrowSpaces. A null name becomes an empty string, and long text is cut
    // to one ellipsized line.
    Text(
        text = stringResource(R.string.recommend_list_recommender)
                + SpacePadder.padWithNarrowSpaces(recommend.recommendUser?.name.orEmpty()),
        color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = AppTheme.text.body2
    )
}

@Composable
private fun ArtistLabel(artist: Artist) {
    SupportedPayMethodsTag(payMethods = artist.supportedPayMethods)
}

@Composable
private fun OperationBlock(
    recommend: ProjectRecommend,
    onRecommendClicked: (ProjectRecommend) -> Unit,
) {
    val reason = recommend.artist.projectInviteSetting?.invitationLimitReason
    // The comparison is with false, so only an explicit false hides the whole block, and nothing
    // is drawn in its place.
    if (recommend.showInvitationButton == false) return
    // Branch order sets priority: applied beats invited, and both beat a limit reason. For
    // example, applied and invited both true shows only the applied badge. A reason of only spaces
    // counts as blank, so the invite button appears in that case.
    when {
        recommend.alreadyApplied -> {
            OperatedBlock(text = stringResource(R.string.invite_dialog_applied_badge))
        }
        recommend.alreadyInvited -> {
            OperatedBlock(text = stringResource(R.string.invite_dialog_invited_badge))
        }
        !reason.isNullOrBlank() -> {
            DisableOperationBlock(text = reason)
        }
        else -> {
            AppButtonSmall(
                text = stringResource(R.string.recommend_list_invite),
                onClick = { onRecommendSelected(onRecommendClicked, recommend) }
            )
        }
    }
}

@Composable
private fun OperatedBlock(
    modifier: Modifier = Modifier,
    text: String,
) {
    // Applied and invited badges share this look: a check icon and text in the primary colour, on
    // a rounded background of primary at 10% alpha.
    Row(
        modifier
            .background(MaterialTheme.colors.primary.copy(alpha = 0.1f), RoundedCornerShape(4.dp))
            .padding(horizontal = 8.dp, vertical = 5.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painterResource(DrawableRes.ic_check),
            "",
            Modifier.size(10.dp),
            MaterialTheme.colors.primary
        )
        Text(
            text = text,
            color = MaterialTheme.colors.primary,
            style = AppTheme.text.caption
        )
    }
}

@Composable
private fun DisableOperationBlock(
    modifier: Modifier = Modifier,
    text: String,
) {
    // The disabled reason box uses a faint onSurface background and tertiary text alpha, and
    // unlike the badges it has no icon and no click handler.
    Box(
        modifier
            .background(MaterialTheme.colors.onSurface.withAlpha(0.06f), RoundedCornerShape(4.dp))
            .padding(horizontal = 16.dp, vertical = 4.dp)
    ) {
        Text(
            text = text,
            color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
            style = AppTheme.text.caption
        )
    }
}

/**
 * The only place the screen's callback is invoked, and only from the invite button in
 * OperationBlock.
 */
private fun onRecommendSelected(onRecommendClicked: (ProjectRecommend) -> Unit, recommend: ProjectRecommend) {
    onRecommendClicked(recommend)
}
