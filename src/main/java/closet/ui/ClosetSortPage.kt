/*
 * Renders a screen where the user reorders closet items by dragging rows and then confirms the new
 * order. ClosetSortPage builds a top bar and a loadable body. The top bar's confirm button calls
 * updateClosetListSort. The body runs loadClosetList and, once loaded, shows a drag hint above
 * ClosetSortList. ClosetSortList swaps entries of viewModel.sortableItems in place as a drag
 * crosses other rows. That view model list is therefore the shared state that holds the order in
 * progress.
 */
package closet.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppButtonSmall
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.list.DraggableItem as ListDraggableItem
import app.list.listDragGestures
import app.list.rememberListDragDropState
import appbar.AppCommonTopAppBar
import com.netease.huajia.R
import closet.ui2.ClosetListItem
import closet.ui2.ClosetUIUtil
import closet.vm.ClosetSortViewModel
import com.netease.huajia.closet_base.model.ClosetItemForList
import sortorder.LongPressDragSortTip
import closet.ui2.ClosetResIds as DrawableIds

@Composable
fun ClosetSortList(viewModel: ClosetSortViewModel) {
    val listState = rememberLazyListState()
    // Swap the two items whenever a dragged item passes over another one
    val dragDropState = rememberListDragDropState(listState, 0f) { from, to ->
        val item = viewModel.sortableItems[to]
        // The item at `to` is saved first because the next line overwrites it. For example, from=2
        // and to=3 exchanges positions 2 and 3.
        viewModel.sortableItems[to] = viewModel.sortableItems[from]
        viewModel.sortableItems[from] = item
    }
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .listDragGestures(dragDropState),
        state = listState,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Keying by pagingItemId makes each row's composable and its animation state follow the
        // item through swaps instead of staying at an index. A single constant contentType lets
        // any row's composition be reused for any other.
        itemsIndexed(
            items = viewModel.sortableItems,
            key = { _, item -> item.pagingItemId },
            contentType = { _, _ -> 1 }
        ) { index, item ->
            ListDraggableItem(
                dragDropState = dragDropState,
                index = index
            ) { isDragging ->
                val scale by animateFloatAsState(
                    targetValue = if (isDragging) 1.15f else 1f,
                    label = ""
                )
                // The animated scale enlarges the dragged row to 1.15 and eases it back to 1 once
                // dragging stops.
                ClosetListItem(
                    closetItemForList = item,
                    showBadge = true,
                    modifier = Modifier.scale(scale),
                    padding = 12.dp,
                    isCompact = true,
                    onClick = null
                )
            }
        }
    }
}

@Composable
fun ClosetSortPage(viewModel: ClosetSortViewModel, backPressed: () -> Unit) {

    // The context is read here during composition because the confirm onClick runs later, outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current

    AppScaffold(
        topBar = {
            AppCommonTopAppBar(
                title = stringResource(R.string.generic_sort),
                onNavigationClick = backPressed,
                actions = {
                    AppButtonSmall(
                        text = stringResource(R.string.generic_confirm),
                        onClick = {
                            viewModel.updateClosetListSort(context)
                        }
                    )
                }
            )
        },
        backgroundColor = ClosetUIUtil.pageBackgroundColor,
    ) {
        // The loading, error and retry states come from the view model. errorMsg supplies the
        // retry text, and both the load and any retry call loadClosetList.
        AppLoadable(
            state = viewModel.loadState,
            errorWithRetryText = viewModel.errorMsg.value,
            performLoad = {
                viewModel.loadClosetList()
            }
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                LongPressDragSortTip(
                    iconRes = DrawableIds.longPressDragIcon,
                    color = MaterialTheme.colors.secondaryVariant
                )
                ClosetSortList(viewModel)
            }
        }
    }
}
