/*
 * Shows a two-column grid of character cards that the user reorders by long-press drag, with a
 * confirm action in the top bar. The page puts the top bar and the content in one scaffold, and
 * both read the same view model. The content waits on the view model's load state and then draws
 * its sortableCards list directly. Drag moves change that list in place, so the view model holds
 * the current order when confirm calls submitCharacterCards.
 */
package character.card.ui

import album.CharacterCardSortViewModel
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.button2.AppButtonXS as appButtonXs
import app.layout.AppLoadable as AppLoadableStateful
import app.layout.AppScaffold
import app.layout.EmptyLayout
import app.list.DraggableItem as GridDraggableItem
import app.list.gridDragGestures
import app.list.rememberGridDragDropState
import app.loadable.LoadState
import appbar.AppCommonTopAppBar
import character.card.ui2.CharacterCardItem
import character.card.ui2.ImageLayoutMode
import com.netease.huajia.character_card_base.model.CharacterCard
import sortorder.LongPressDragSortTip
import com.netease.huajia.R as CommonRes
import com.netease.huajia.R as Res

@Composable
fun CharacterCardSortPage(
    onBackClicked: () -> Unit,
    viewModel: CharacterCardSortViewModel = viewModel()
) {
    AppScaffold(
        topBar = {
            CharacterCardSortTopBar(
                onBackClicked = onBackClicked,
                viewModel = viewModel
            )
        },
        content = {
            CharacterCardSortContent(viewModel = viewModel)
        }
    )
}

@Composable
private fun CharacterCardSortContent(
    viewModel: CharacterCardSortViewModel,
) {
    // The loadable wrapper runs loadCharacterCards and writes state changes back into the view
    // model. Its error text and retry come from the view model too, so the top bar sees the same
    // LOADED state.
    AppLoadableStateful(
        state = viewModel.loadState.value,
        errorWithRetryText = viewModel.errorMessage.value,
        updateState = { viewModel.loadState.value = it },
        performLoad = { viewModel.loadCharacterCards() }
    ) {
        // An empty list after loading shows an empty-state message instead of the grid, and the
        // top bar's confirm button is disabled in that case.
        if (viewModel.sortableCards.isEmpty()) {
            EmptyLayout(
                modifier = Modifier.fillMaxWidth(),
                title = stringResource(Res.string.empty_cards)
            )
        } else {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                LongPressDragSortTip(
                    padding = PaddingValues(start = 12.dp, end = 12.dp, top = 12.dp, bottom = 8.dp)
                )
                CharacterCardList(cards = viewModel.sortableCards)
            }
        }
    }
}

@Composable
private fun CharacterCardList(
    cards: SnapshotStateList<CharacterCard>
) {
    val gridState = rememberLazyGridState()
    // onMove removes the item and then inserts it at the target index. For example, [A,B,C,D] with
    // from 0 and to 2 becomes [B,C,D] and then [B,C,A,D]. Since this changes the shared
    // SnapshotStateList, the grid recomposes and the view model keeps the new order.
    val dragDropState = rememberGridDragDropState(
        gridState = gridState,
        onMove = { from, to -> cards.add(to, cards.removeAt(from)) },
        startThreshold = 0f,
        endThreshold = 0f,
    )

    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        state = gridState,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp)
            .gridDragGestures(dragDropState),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Keys use pagingItemId, so each item keeps its identity while it moves. Those ids must be
        // unique in the list, as lazy grid keys are required to be.
        items(
            count = cards.size,
            key = { index -> cards[index].pagingItemId },
            contentType = { 1 }
        ) { index ->
            GridDraggableItem(
                dragDropState = dragDropState,
                index = index,
            ) { isDragging ->
                val scale = animateFloatAsState(
                    if (isDragging) 1.15f else 1f,
                    label = ""
                )
                // A dragged card animates up to 1.15 times its size and back to 1 when it is
                // dropped.
                CharacterCardItem(
                    card = cards[index],
                    type = ImageLayoutMode.FIXED_RATIO,
                    modifier = Modifier.scale(scale.value)
                )
            }
        }
    }
}

@Composable
private fun CharacterCardSortTopBar(
    onBackClicked: () -> Unit,
    viewModel: CharacterCardSortViewModel
) {
    // The confirm action appears only once loading has reached LOADED, so it cannot submit before
    // the cards exist.
    AppCommonTopAppBar(
        title = stringResource(Res.string.character_card_sort),
        onNavigationClick = onBackClicked,
        actions = {
            if (viewModel.loadState.value == LoadState.LOADED) {
                appButtonXs(
                    text = stringResource(CommonRes.string.confirm),
                    onClick = { viewModel.submitCharacterCards() },
                    enabled = viewModel.sortableCards.isNotEmpty(),
                    modifier = Modifier.padding(start = 8.dp, end = 16.dp, top = 10.dp, bottom = 6.dp)
                )
            }
        }
    )
}
