/*
 * Shows a paged list of character cards in a two-column staggered grid, framed by a top bar with
 * back and sort actions and a bottom create button. CharacterCardsPage collects the view model's
 * card flow once and shares the resulting paging items and grid state with the bars, with
 * PageContent and with an update listener, so all of them read the same load state. PageContent
 * shows a web page when loading has finished with no cards, and the card grid otherwise. When the
 * view model sends a SharedInstance update, the list is reloaded and the grid scrolls back to the
 * top.
 */
package character.card.ui

import album.CharacterCardsViewModel
import album.SharedInstance
import android.webkit.WebView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.button2.AppButtonLarge as appButtonLarge
import app.common.isLoaded
import app.interaction.onDebouncedClick
import app.layout.AppScaffold
import app.layout.FixedColumnStaggeredGrid
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.network.PathProvider
import app.res2.DrawableRes
import widget.AppSpacer
import appbar.AppCommonTopAppBar
import character.card.ui2.CharacterCardItem
import character.card.ui2.ImageLayoutMode
import character.card.ui2.characterStaggeredGridListBg
import com.netease.huajia.R
import com.netease.huajia.character_card_base.model.CharacterCard
import coreui.CoreActivity
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterIsInstance
import character.card.ui2.i
import web.WebViewConfigurator

@Composable
fun CharacterCardsPage(
    onCreateClicked: () -> Unit,
    onSortClicked: () -> Unit,
    onCharacterCardClicked: (CharacterCard) -> Unit,
    viewModel: CharacterCardsViewModel = viewModel(),
) {
    // The back action casts this context to CoreActivity and finishes it to leave the page.
    val ctx = LocalContext.current
    // Collected once at this level, so the sort icon, the bottom button, the grid and the refresh
    // effect all react to the same load state.
    val cards = viewModel.cardsFlow.collectAsLazyPagingItems()
    // Hoisted here, not inside the grid, so that the update effect below can scroll the same grid.
    val gridState = rememberLazyStaggeredGridState()
    AppScaffold(
        topBar = {
            AppCommonTopAppBar(
                title = stringResource(R.string.character_cards_title),
                onNavigationClick = {
                    val activity = ctx as CoreActivity
                    activity.finish()
                },
                actions = {
                    // The sort action is only offered once loaded cards are present
                    if (cards.loadState.isLoaded() && cards.itemCount != 0) {
                        Icon(
                            painter = painterResource(DrawableRes.drawable2.character_card_page_top_bar_sort_icon),
                            contentDescription = "",
                            modifier = Modifier
                                .clickable(onClick = onDebouncedClick(action = onSortClicked))
                                .padding(8.dp, 0.dp),
                            tint = MaterialTheme.colorScheme.i(),
                        )
                    }
                }
            )
        },
        bottomBar = {
            if (cards.loadState.append.endOfPaginationReached || cards.itemCount != 0) {
                // Shown once paging has reached its end or any card exists. While the first page
                // is still loading with zero items, the button stays hidden. After an empty result
                // (end reached, count 0), it appears under the web page.
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    AppSpacer()
                    appButtonLarge(
                        text = stringResource(R.string.create_character_card),
                        modifier = Modifier.padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 8.dp),
                        onClick = onCreateClicked,
                    )
                }
            }
        },
    ) { padding ->
        PageContent(
            cards = cards,
            gridState = gridState,
            modifier = Modifier.padding(padding),
            onCharacterCardClicked = onCharacterCardClicked,
        )
    }

    // Keyed on these three objects, so the collector restarts if any of them changes.
    // collectLatest cancels an unfinished refresh and scroll when a newer update arrives.
    LaunchedEffect(viewModel, cards, gridState) {
        viewModel.updates
            .filterIsInstance<SharedInstance>()
            .collectLatest {
                cards.refresh()
                // Runs after refresh() has started the reload, so the user is taken back to the
                // top of the reloaded list.
                gridState.scrollToItem(0)
            }
    }
}

@Composable
private fun PageContent(
    cards: LazyPagingItems<CharacterCard>,
    gridState: LazyStaggeredGridState,
    modifier: Modifier = Modifier,
    onCharacterCardClicked: (CharacterCard) -> Unit,
) {
    Box(modifier = modifier) {
        // derivedStateOf reads the paging snapshot state, so the box recomposes only when this
        // boolean flips, not on every load-state change. Example: end reached with 0 items gives
        // true; end reached with 3 items gives false.
        val isEmpty by remember { derivedStateOf { cards.loadState.append.endOfPaginationReached && cards.itemCount == 0 } }
        if (isEmpty) {
            // No cards: show the web page instead of the grid
            AndroidView(
                modifier = Modifier.fillMaxWidth(),
                factory = { context ->
                    WebView(context).apply {
                        WebViewConfigurator.configureWebView(this, false)
                        // The factory runs only when the view is created, so the page is loaded
                        // once each time the empty state is entered, not on every recomposition.
                        loadUrl(PathProvider.instance.resolveH5Url("/wv/charactersetting"))
                    }
                }
            )
        } else {
            ListPageLoader(cards) {
                FixedColumnStaggeredGrid(
                    count = 2,
                    // The grid matches its box's size, so the box fills the page (with only the width
                    // filled it had no height and the cards were not seen).
                    modifier = Modifier
                        .fillMaxSize()
                        .characterStaggeredGridListBg(),
                    state = gridState,
                    contentPadding = PaddingValues(12.dp),
                    verticalSpacing = 12.dp,
                    horizontalSpacing = 12.dp,
                ) {
                    // Each key comes from peek(), which reads an item without counting as an
                    // access. Only cards[index] below signals the paging source to load pages near
                    // that index.
                    items(
                        count = cards.itemCount,
                        key = { index -> cards.peek(index)!!.pagingItemId },
                        contentType = { 1 },
                    ) { index ->
                        val groupItem = cards[index]!!
                        CharacterCardItem(
                            card = groupItem,
                            type = ImageLayoutMode.STAGGERED_GRID,
                            showBirthdayBadge = groupItem.isBirthdayToday == true,
                            onClick = {
                                onCharacterCardClicked(groupItem)
                            },
                        )
                    }

                    // The footer follows the last card across both columns (FullLine) and shows
                    // the append load state. Its retry calls cards.retry() to re-request a failed
                    // page. It is omitted when there are no cards.
                    if (cards.itemCount > 0) {
                        // A constant key keeps the footer's identity stable as cards are added.
                        // Its content type 2 keeps it apart from the card items, which use type 1.
                        item(
                            key = "abfd38cff9d04e7fd40e336b7863847f",
                            span = StaggeredGridItemSpan.FullLine,
                            contentType = {
                                2
                            },
                        ) {
                            LazyVerticalFooterItem(cards.loadState, performRetry = { cards.retry() })
                        }
                    }
                }
            }
        }
    }
}
