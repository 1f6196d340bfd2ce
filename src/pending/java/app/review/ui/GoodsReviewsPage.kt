/*
 * Shows a page of goods reviews as a two-column staggered grid that loads in pages. ReviewsScreen
 * puts a top bar with a back action into a scaffold. ReviewsContent collects the view model's
 * paging flow and passes it to ListPageLoader, with ReviewsBody as the content. ReviewsBody shows
 * an empty-state message when no items are loaded, and the grid otherwise. Each card in the grid
 * opens the review's route when clicked, and a full-width footer shows the load state and can
 * retry. The Android Context is read once at the top and passed down so click handlers can
 * navigate.
 */
package app.review.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import android.content.Context
import appbar.AppCommonTopAppBar
import app.layout.AppScaffold
import app.layout.EmptyContent
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.dorvovio.DorvoVioItemState
import app.dorvovio.GoodsReviewsViewModel
import app.route.DorvoVioRoutes
import app.text2.UserName
import app.theme.AppTheme
import app.image.bigGridCard
import app.image.drawAvatar
import app.interaction.appClickable
import app.ext.colorWithAlpha
import app.ext.paddingAll
import app.media3.FileType
import media.cover.coverTagModifier
import media.cover.rememberCoverTagState
import app.review.R
import app.common.R as CommonR

@Composable
fun ReviewsScreen(
    onBackClicked: () -> Unit,
    viewModel: GoodsReviewsViewModel = viewModel(),
) {
    // The Context is captured during composition because openReviewMedia runs from a click
    // handler, where LocalContext cannot be read.
    val context = LocalContext.current
    AppScaffold(
        topBar = { ReviewsAppBar(onBackClicked) },
    ) {
        ReviewsContent(viewModel, context, it)
    }
}

@Composable
private fun ReviewsAppBar(onBackClicked: () -> Unit) {
    AppCommonTopAppBar(
        title = stringResource(R.string.goods_reviews_title),
        onBackClicked = onBackClicked,
    )
}

@Composable
private fun ReviewsContent(
    viewModel: GoodsReviewsViewModel,
    context: Context,
    it: PaddingValues,
) {
    // The flow is collected in composition, so each newly loaded page updates the snapshot and
    // recomposes the body.
    val reviews = viewModel.reviews.collectAsLazyPagingItems()
    ListPageLoader(reviews) {
        ReviewsBody(reviews, context)
    }
}

@Composable
private fun ReviewsBody(
    reviews: LazyPagingItems<DorvoVioItemState>,
    context: Context,
) {
    // A count of zero, for example when the source returned no reviews, selects the full-screen
    // empty message instead of the grid.
    if (reviews.itemCount > 0) {
        ReviewsGrid(reviews, context)
    } else {
        EmptyContent(
            text = stringResource(R.string.goods_reviews_empty),
            modifier = Modifier.fillMaxSize(),
        )
    }
}

@Composable
private fun ReviewsGrid(
    reviews: LazyPagingItems<DorvoVioItemState>,
    context: Context,
) {
    // The gradient runs from n() at the top to c() at the halfway point, and the lower half stays
    // c(). Fixed(2) always gives two columns, whatever the screen width.
    LazyVerticalStaggeredGrid(
        columns = StaggeredGridCells.Fixed(2),
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    0f to MaterialTheme.colorScheme.n(),
                    0.5f to MaterialTheme.colorScheme.c(),
                ),
            ),
        contentPadding = PaddingValues(12.dp),
        verticalItemSpacing = 8.dp,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Review items are added before the footer, so the footer always comes last, after every
        // loaded review.
        reviewItems(reviews, context)
        loadMoreItem(reviews)
    }
}

private fun LazyStaggeredGridScope.reviewItems(
    reviews: LazyPagingItems<DorvoVioItemState>,
    context: Context,
) {
    // Review cards use content type 1 and the footer uses 2, so the grid reuses compositions only
    // between items of the same kind.
    items(
        count = reviews.itemCount,
        contentType = { 1 },
    ) {
        ReviewGridItem(reviews, context, it)
    }
}

@Composable
private fun ReviewGridItem(
    reviews: LazyPagingItems<DorvoVioItemState>,
    context: Context,
    index: Int,
) {
    // Reading through the index operator also tells the paging library which position is being
    // shown, and that is what prompts the next page to load as the user scrolls.
    val item = reviews[index]!!
    // The lambda captures this item, so a click opens the route for this card's review.
    ReviewCard(item) { openReviewMedia(context, item) }
}

private fun openReviewMedia(
    context: Context,
    item: DorvoVioItemState,
) {
    DorvoVioRoutes.openGoodsReviews(context, DorvoVioRoutes.DorvoVioArgs(item.review))
}

/**
 * A full-line span makes the footer stretch across both columns and not sit in one of them.
 */
private fun LazyStaggeredGridScope.loadMoreItem(reviews: LazyPagingItems<DorvoVioItemState>) =
    item(contentType = 2, span = StaggeredGridItemSpan.FullLine) {
        LazyVerticalFooterItem(reviews.loadState, retry = { loadMore(reviews) })
    }

private fun loadMore(reviews: LazyPagingItems<DorvoVioItemState>) {
    // retry() runs again any load that ended in an error, so the footer's retry action resumes
    // paging from where it failed.
    reviews.retry()
}

@Composable
private fun ReviewCard(
    item: DorvoVioItemState,
    onClick: () -> Unit,
) {
    // One radius is used for the clip and for the image border's top corners, so the border
    // follows the card's rounded top.
    val cornerRadius = 4.dp
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .appClickable("", onClick = onClick)
            .background(MaterialTheme.colorScheme.n())
            .clip(RoundedCornerShape(cornerRadius)),
    ) {
        val review = item.review
        val coverTagState = rememberCoverTagState()
        // The image is drawn only when imageUrl is not null. Its height comes from the item's
        // aspect ratio and the column width. For example, a 160dp column with a ratio of 0.8 gives
        // a 200dp image. The tag flag is true only when review.image is non-null and its
        // isSystemImage equals FileType.GIF.
        item.imageUrl?.let { imageUrl ->
            bigGridCard(
                null,
                modifier = Modifier
                    .coverTagModifier(null, review.image?.isSystemImage == FileType.GIF, coverTagState)
                    .aspectRatio(item.aspectRatio)
                    .border(
                        0.5.dp,
                        AppTheme.colors.border.primary,
                        RoundedCornerShape(topStart = cornerRadius, topEnd = cornerRadius),
                    ),
                url = imageUrl,
            )
        }
        Column(
            modifier = Modifier.paddingAll(8),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Content that is null, empty or only whitespace is skipped. Longer text is cut to two
            // lines and ends in an ellipsis.
            review.content?.takeIf { it.isNotBlank() }?.let { content ->
                Text(
                    text = content,
                    color = MaterialTheme.colorScheme.i(),
                    style = AppTheme.text.body,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(2.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                val user = review.buyer
                // The avatar is 16dp wide and has 2dp of end padding on top of the row's 2dp
                // spacing.
                drawAvatar(
                    url = user.avatar,
                    size = 16.dp,
                    padding = PaddingValues(end = 2.dp),
                    userId = user.uid,
                    clickable = true,
                )
                // weight(1f) gives the name all the width left over, so the score and icon stay at
                // the row's right edge. A long name is cut to one line with an ellipsis.
                UserName(
                    user = user,
                    color = colorWithAlpha(MaterialTheme.colorScheme.i(), AppTheme.alphas.secondary),
                    modifier = Modifier.weight(1f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = AppTheme.text.caption,
                )
                Text(
                    text = review.score.toString(),
                    color = AppTheme.colors.text.secondary,
                    style = AppTheme.text.caption,
                )
                // Color.Unspecified keeps the drawable's own colours. The icon has no content
                // description, so it is skipped by accessibility services.
                Icon(
                    painter = painterResource(CommonR.drawable.ic_review_score),
                    contentDescription = null,
                    modifier = Modifier.size(10.dp),
                    tint = Color.Unspecified,
                )
            }
        }
    }
}
