/*
 * Renders a full-screen dialog body where the user picks up to nine of their character cards from
 * a paged list held by ChatViewModel. The top bar's close icon calls onDismiss, and the bottom
 * bar's button calls onConfirm and shows the current selection count. Cards stream in through
 * Paging into a two-column grid with a load-state footer. Tapping a card toggles its membership in
 * viewModel.selectedCharacterCards, which both the grid checkboxes and the bottom bar read. When
 * paging reports the end with nothing loaded, an empty-state layout is drawn.
 */
package app.chatdetail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.common.showToast
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.layout.EmptyLayout
import app.layout.AppScaffold
import appbar.AppCommonTopAppBar
import appbar.NavigationIcon
import app.button2.AppButtonSmall
import app.button2.AppCheckBoxIcon
import app.res2.DrawableRes
import character.card.ui2.CharacterCardItem
import character.card.ui2.ImageLayoutMode
import chat.audit.ChatViewModel
import com.netease.huajia.character_card_base.model.CharacterCard
import kotlinx.coroutines.launch
import app.theme.AppTheme

/**
 * Right-aligned confirm button whose label reads totalCount over count; the only caller passes the
 * selection size as totalCount and leaves count at 9, so three picks show (3/9).
 */
@Composable
private fun BottomBar(
    count: Int = 9,
    totalCount: Int = 2,
    onClick: () -> Unit = {}
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
            .padding(start = 0.dp, top = 8.dp, end = 16.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        AppButtonSmall(
            text = "确认($totalCount/${count})",
            onClick = onClick
        )
    }
}

/**
 * Title bar with a close icon; onClick fires when that icon is tapped.
 */
@Composable
private fun TopBar(
    onClick: () -> Unit = {}
) {
    AppCommonTopAppBar(
        title = "我的设定",
        navigationIcon = NavigationIcon.CLOSE,
        onNavigationClick = onClick
    )
}

/**
 * The selection lives in the ViewModel rather than in composition state; a null onConfirm makes
 * the confirm button do nothing.
 */
@Composable
fun ChatMyCharacterDialogContent(
    viewModel: ChatViewModel = viewModel(),
    onDismiss: () -> Unit = {},
    onConfirm: (() -> Unit)? = null,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // The resulting LazyPagingItems is shared by the grid, the footer and both derived flags
    // below.
    val characterCards =
        viewModel.characterCardsFlow.collectAsLazyPagingItems()

    // Remembered without keys, which holds because characterCards keeps the same instance; readers
    // recompose only when the Boolean result flips, not on every item count change.
    val isEmpty = remember {
        derivedStateOf { characterCards.isEmptyAndLoaded() }
    }
    val hasItems = remember {
        derivedStateOf { characterCards.hasItems() }
    }
    val snackbarHostState = rememberScaffoldState()
    AppTheme {
        AppScaffold(scaffoldState = snackbarHostState, topBar = {
            TopBar(onClick = onDismiss)
        }, bottomBar = {
            BottomBar(
                totalCount = viewModel.selectedCharacterCards.size,
                onClick = onConfirm ?: {}
            )
        }) { paddingValues ->
            ListPageLoader(
                items = characterCards,
                content = {
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(2),
                        modifier = Modifier.padding(paddingValues),
                        contentPadding = PaddingValues(12.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        items(
                            count = characterCards.itemCount,
                            key = { index -> characterCards.peek(index)!!.id },
                            contentType = { 1 }
                        ) { index ->
                            val item = characterCards[index]!!
                            MyCharacterCard(
                                card = item,
                                selected = viewModel.selectedCharacterCards.contains(item),
                                onClick = {
                                    if (viewModel.selectedCharacterCards.contains(item)) {
                                        viewModel.selectedCharacterCards.remove(
                                            item
                                        )
                                    } else {
                                        // A non-null IM send toast is shown and the card is not
                                        // added; only cards without one can be selected.
                                        item.imSenderToast?.let {
                                            context.showToast(it)
                                        } ?: run {
                                            // At most 9 cards can be selected
                                            if (viewModel.selectedCharacterCards.size < 9) {
                                                // With eight selected, the next tap adds and the
                                                // label becomes (9/9); a further tap on an
                                                // unselected card shows the snackbar and leaves the
                                                // list unchanged.
                                                viewModel.selectedCharacterCards.add(item)
                                            } else {
                                                // showSnackbar is a suspend function, so it runs in
                                                // the composition-bound scope rather than directly
                                                // in the click handler.
                                                scope.launch {
                                                    snackbarHostState.snackbarHostState.showSnackbar("最多选择9个哦")
                                                }
                                            }
                                        }
                                    }
                                }
                            )
                        }
                        // The footer is only added once at least one card exists, so an empty list
                        // shows no progress or retry row in the grid.
                        if (hasItems.value) {
                            // The fixed string key keeps the footer distinct from card ids;
                            // maxLineSpan stretches it across both columns, and contentType 2
                            // keeps it from sharing reused slots with cards of type 1.
                            item(
                                key = "mZJCj87UwyKrxVEp9kch0YPTXHdD5buG",
                                span = { GridItemSpan(maxLineSpan) },
                                contentType = { 2 }
                            ) {
                                LazyVerticalFooterItem(
                                    loadState = characterCards.loadState,
                                    performRetry = { characterCards.retry() }
                                )
                            }
                        }
                    }
                }
            )
            // Empty state
            if (isEmpty.value) {
                // Sized with fillMaxSize and without paddingValues, independent of the grid's
                // padding.
                ChatMyCharacterSettingEmpty()
            }
        }
    }
}

/**
 * True only when Paging reports no further pages to append and nothing was loaded; an empty list
 * still loading its first page does not count.
 */
private fun LazyPagingItems<CharacterCard>.isEmptyAndLoaded(): Boolean {
    return loadState.append.endOfPaginationReached && itemCount == 0
}

private fun LazyPagingItems<CharacterCard>.hasItems(): Boolean {
    return itemCount > 0
}

/**
 * Full-size empty-state layout with the shared empty icon, shown once loading finished with no
 * cards.
 */
@Composable
private fun ChatMyCharacterSettingEmpty() {
    EmptyLayout(
        modifier = Modifier.fillMaxSize(),
        title = "还没有创建过设定哦",
        painter = painterResource(DrawableRes.emptyIcon)
    )
}

/**
 * Card tile with a selection checkbox in the top-right corner; taps are handled only through
 * CharacterCardItem, and the checkbox here just reflects the selected flag.
 */
@Composable
private fun MyCharacterCard(
    card: CharacterCard,
    selected: Boolean,
    onClick: () -> Unit = {}
) {
    // Clipping the outer Box to 4dp rounded corners also rounds the dim overlay drawn on top.
    Box(
        modifier = Modifier.clip(RoundedCornerShape(4.dp))
    ) {
        // The card's own liked highlight follows the card's liked flag (read by CharacterCardItem),
        // not the checkbox selection passed in.
        CharacterCardItem(
            card = card,
            type = ImageLayoutMode.FIXED_RATIO,
            onClick = onClick,
        )
        // size comes before padding, so the 24dp slot is inset 6dp from the top and right edges
        // and the icon draws in the remaining 18dp.
        AppCheckBoxIcon(
            checked = selected,
            modifier = Modifier
                .size(24.dp)
                .align(Alignment.TopEnd)
                .padding(start = 0.dp, top = 6.dp, end = 6.dp, bottom = 0.dp)
        )
        // Dim the card when it is selected
        if (selected) {
            // matchParentSize fills the Box without changing its measured size; drawn last, the
            // 20% black layer also covers the checkbox.
            Box(
                Modifier
                    .matchParentSize()
                    .background(Color.Black.copy(alpha = 0.2f))
            )
        }
    }
}
