/*
 * Shows the seller's on-sale products in a single-column list that can be reordered by long-press
 * dragging, with a submit action in the top bar. The page reads loadState, message and
 * selectedProducts from the view model, and AppLoadable calls loadProducts and writes state
 * changes back into loadState. ProductList changes that same SnapshotStateList in place when a
 * drag moves an item, so the view model's list already holds the new order when submit is pressed.
 */
package product.management.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import appbar.AppCommonTopAppBar
import app.button2.AppTextButton
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.layout.EmptyLayout
import app.list.DraggableItem
import app.list.gridDragGestures
import app.list.rememberGridDragDropState
import app.loadable.LoadState
import app.product.model.PublishStatus
import app.product.state.OnSaleProductsSortViewModel
import com.netease.huajia.products.model.ProductForSeller
import common.CommonStrings
import compose.paddingAllInt
import product.manage.StringResources
import sortorder.LongPressDragSortTip

@Composable
fun OnSaleProductsSortPage(
    onBackClicked: () -> Unit, viewModel: OnSaleProductsSortViewModel = viewModel(),
) {
    // The context is read here in composition because a CompositionLocal cannot be read inside the
    // plain click lambda below.
    val context = LocalContext.current

    AppScaffold(
        topBar = {
            AppCommonTopAppBar(
                title = stringResource(id = StringResources.sortPageTitle),
                onNavigationClick = onBackClicked,
                actions = {
                    if (viewModel.loadState == LoadState.LOADED && viewModel.selectedProducts.isNotEmpty()) {
                        // The submit button appears only after loading has finished with at least
                        // one product, so it stays hidden while loading, on error and for an empty
                        // list.
                        AppTextButton(
                            stringResource(CommonStrings.submit), modifier = Modifier.paddingAllInt(8),
                        ) {
                            viewModel.submitProducts(context = context)
                        }
                    }
                },
            )
        },
        content = {
            AppLoadable(
                state = viewModel.loadState,
                errorWithRetryText = viewModel.message,
                updateState = { viewModel.loadState = it },
                performLoad = { viewModel.loadProducts() },
            ) {
                // A finished load with no products shows the empty layout instead of the drag tip
                // and grid.
                if (viewModel.selectedProducts.isEmpty()) {
                    EmptyLayout(stringResource(StringResources.noProducts), Modifier.fillMaxWidth())
                } else {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        LongPressDragSortTip()

                        ProductList(viewModel.selectedProducts)
                    }
                }
            }
        },
    )
}

@Composable
private fun ProductList(products: SnapshotStateList<ProductForSeller>) {
    val gridState = rememberLazyGridState()
    // The move callback and the grid's drag gestures both use gridState, so drag positions are
    // resolved against the items the grid is actually showing.
    val dragDropState = rememberGridDragDropState(
        gridState,
        // 拖拽结束后把商品移动到新的位置
        { from, to ->
            val item = products.removeAt(from)
            // The item is removed first, so `to` indexes the shortened list. For [A,B,C], moving 0
            // to 2 gives [B,C] and then [B,C,A]. Moving 2 to 0 gives [A,B] and then [C,A,B].
            products.add(to, item)
        },
        0f,
        0f,
    )

    // Fixed(1) gives a single column, so the grid behaves as a vertical list whose rows can be
    // dragged.
    LazyVerticalGrid(
        columns = GridCells.Fixed(1),
        modifier = Modifier.fillMaxWidth().gridDragGestures(dragDropState),
        state = gridState,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Keys come from pagingItemId, so item state follows each product when it moves; the ids
        // must be unique, because the lazy grid rejects duplicate keys.
        items(
            count = products.size,
            key = { index ->
                products[index].pagingItemId
            },
            contentType = { _ ->
                ContentType
            },
        ) { index ->
            DraggableItem(dragDropState, index) { isDragging ->
                // 实时计算当前元素的缩放比例
                val scaleValue by animateFloatAsState(
                    targetValue = if (isDragging) 1.15f else 1f,
                    label = "",
                )

                // Only the item being dragged animates to 1.15 times its size, and it shrinks back
                // to 1 when released.
                ProductItem(
                    PublishStatus.ON_SALE,
                    false,
                    products[index],
                    Modifier.scale(scaleValue),
                    true,
                )
            }
        }
    }
}

/**
 * All rows share one content type, so any row's composition can be reused for any other row.
 */
private const val ContentType = 1
