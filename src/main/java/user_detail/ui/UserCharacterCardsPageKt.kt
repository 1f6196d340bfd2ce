/*
 * Shows character cards as a paged two-column staggered grid that reloads and scrolls to the top
 * when the view model sends a signal. UserCharacterCardsPage collects the paging flow into
 * LazyPagingItems and one grid state. It hands both down through UserCharacterCardsContent into
 * StaggeredGridContent, which emits one CharacterCardGridItem per index plus a load-state footer.
 * Taps go to the caller's callback, while like toggles go to the view model along with the
 * context. The same LazyPagingItems instance drives the item count, keys, item reads, refresh and
 * retry, so they all work from one paging snapshot.
 */
package user_detail.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.layout.FixedColumnStaggeredGrid
import app.layout.ListPageLoader
import app.layout.LazyVerticalFooterItem
import character.card.ui2.CharacterCardItem
import character.card.ui2.ImageLayoutMode
import com.netease.huajia.character_card_base.model.CharacterCard
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterIsInstance
import com.netease.huajia.R
import user_detail.vm.UnitSignal
import user_detail.vm.UserCharacterCardsViewModel

@Composable
public fun UserCharacterCardsPage(
    modifier: Modifier = Modifier,
    viewModel: UserCharacterCardsViewModel = viewModel(),
    onCharacterCardClicked: (CharacterCard) -> Unit,
) {
    val context: Context = LocalContext.current
    val scrollState: LazyStaggeredGridState = rememberLazyStaggeredGridState()
    val lazyItems: LazyPagingItems<CharacterCard> = viewModel.characterCards.collectAsLazyPagingItems()
    // Reload the cards and jump back to the top whenever the view model signals it
    LaunchedEffect(Unit) {
        // Keyed on Unit, this collection starts once when the page enters composition and is
        // cancelled when it leaves; other event types on the flow are ignored.
        viewModel.eventFlow
            .filterIsInstance<UnitSignal>()
            .collectLatest {
                lazyItems.refresh()
                scrollState.animateScrollToItem(0)
            }
    }
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
        propagateMinConstraints = false,
    ) {
        ListPageLoader(
            items = lazyItems,
            enabled = false,
            content = {
                UserCharacterCardsContent(
                    lazyItems = lazyItems,
                    scrollState = scrollState,
                    onCharacterCardClicked = onCharacterCardClicked,
                    viewModel = viewModel,
                    context = context,
                )
            },
        )
    }
}

@Composable
private fun UserCharacterCardsContent(
    lazyItems: LazyPagingItems<CharacterCard>,
    scrollState: LazyStaggeredGridState,
    onCharacterCardClicked: (CharacterCard) -> Unit,
    viewModel: UserCharacterCardsViewModel,
    context: Context,
) {
    FixedColumnStaggeredGrid(
        count = 2,
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    0f to MaterialTheme.colorScheme.background,
                    0.5f to MaterialTheme.colorScheme.surface,
                ),
                shape = RectangleShape,
            ),
        state = scrollState,
        contentPadding = PaddingValues(12.dp),
        horizontalSpacing = 12.dp,
        verticalSpacing = 12.dp,
        content = {
            StaggeredGridContent(
                lazyItems = lazyItems,
                onCharacterCardClicked = onCharacterCardClicked,
                viewModel = viewModel,
                context = context,
            )
        },
    )
}

private fun LazyStaggeredGridScope.StaggeredGridContent(
    lazyItems: LazyPagingItems<CharacterCard>,
    onCharacterCardClicked: (CharacterCard) -> Unit,
    viewModel: UserCharacterCardsViewModel,
    context: Context,
) {
    items(
        count = lazyItems.itemCount,
        key = { index: Int ->
            val item: CharacterCard? = lazyItems.peek(index)
            item!!.pagingItemId
        },
        contentType = { _: Int -> contentType },
        itemContent = { index: Int ->
            CharacterCardGridItem(
                lazyItems = lazyItems,
                onCharacterCardClicked = onCharacterCardClicked,
                viewModel = viewModel,
                context = context,
                index = index,
            )
        },
    )
    // The footer is added only once at least one card exists, so an empty list shows no loading or
    // retry row.
    if (lazyItems.itemCount > 0) {
        item(
            key = "abfd38cff9d04e7fd40e336b7863847f",
            contentType = "footer",
            span = StaggeredGridItemSpan.FullLine,
            content = {
                LazyVerticalFooterItem(
                    loadState = lazyItems.loadState,
                    performRetry = { lazyItems.retry() },
                )
            },
        )
    }
}

@Composable
private fun CharacterCardGridItem(
    lazyItems: LazyPagingItems<CharacterCard>,
    onCharacterCardClicked: (CharacterCard) -> Unit,
    viewModel: UserCharacterCardsViewModel,
    context: Context,
    index: Int,
) {
    // Indexing with get, unlike peek, marks the index as accessed, which lets Paging fetch the
    // next page as the user scrolls near the end.
    val item: CharacterCard? = lazyItems[index]
    val value: CharacterCard = item!!
    Box(modifier = Modifier) {
        val liked: Boolean? = value.liked
        CharacterCardItem(
            card = value,
            type = ImageLayoutMode.STAGGERED_GRID,
            showLikeButton = true,
            onClick = { onCharacterCardClicked(value) },
            onSelectionChanged = { viewModel.likeCharacterCardOrNot(context, value.id, !it) },
        )
        // Because it is drawn after the card inside the Box, the corner mark sits on top of the
        // card's top-left corner; Color.Unspecified keeps the drawable's own colors.
        Icon(
            painter = painterResource(R.drawable.card_corner_mark),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = 0.5.dp, top = 0.5.dp),
            tint = Color.Unspecified,
        )
    }
}

private const val contentType: String = "item"
