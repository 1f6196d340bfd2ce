/*
 * Renders a screen where closet goods are reordered by long-press dragging in a three-column grid
 * and then submitted. ClosetGoodsSortPage reads the view model's uiState, whose loadable state
 * gates both the submit action and the page content. A failed load is retried through
 * loadGoodsList with the view model's own sortTypeId. GoodsList moves entries inside the shared
 * goodsList snapshot list as a drag passes over other items, so that list already holds the
 * dragged order when submitGoodsList is called. QuickSortButton only sets showQuickSortDialog to
 * true.
 */
package closet.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import appbar.AppCommonTopAppBar
import com.netease.huajia.R as BaseR
import app.button2.AppTextButton
import closet.ui2.ClosetUIUtil
import closet.vm.ClosetGoodsSortViewModel
import compose.withAlpha
import com.netease.huajia.closet.model.ClosetGoods
import com.netease.huajia.R
import app.list.DraggableItem as GridDraggableItem
import app.list.gridDragGestures as dragContainer
import app.list.rememberGridDragDropState
import app.loadable.LoadState as LoadableState
import app.theme.AppTheme
import sortorder.LongPressDragSortTip as TipBar
import app.layout.AppLoadable as AppLoadableStateful
import app.layout.AppScaffold
import app.layout.EmptyLayout

@Composable
fun ClosetGoodsSortPage(onBackClicked: () -> Unit, viewModel: ClosetGoodsSortViewModel = viewModel()) {
    // The fields read from uiState are snapshot state, so a change to the load state, error text
    // or list recomposes the parts of this page that read them.
    val uiState = viewModel.uiState
    AppScaffold(
        topBar = {
            AppCommonTopAppBar(
                title = "展示排序",
                onNavigationClick = onBackClicked,
                actions = {
                    if (uiState.loadableState.value == LoadableState.LOADED) {
                        // The button exists only after loading has finished and is disabled while
                        // the list is empty, so this page never submits an empty order.
                        AppTextButton(
                            text = stringResource(BaseR.string.submit),
                            enabled = uiState.goodsList.isNotEmpty(),
                            modifier = Modifier.padding(start = 8.dp, top = 10.dp, end = 16.dp, bottom = 6.dp)
                        ) {
                            viewModel.submitGoodsList()
                        }
                    }
                }
            )
        },
        backgroundColor = ClosetUIUtil.pageBackgroundColor
    ) {
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            // updateState is remembered with uiState as its key, so the same lambda is reused
            // across recompositions, and it writes the new state straight into
            // uiState.loadableState; performLoad passes true together with the view model's
            // sortTypeId.
            AppLoadableStateful(
                state = uiState.loadableState.value,
                errorWithRetryText = uiState.loadableErrMsg.value,
                updateState = remember(uiState) { { uiState.loadableState.value = it } },
                performLoad = { viewModel.loadGoodsList(true, viewModel.sortTypeId) }
            ) {
                // An empty list shows EmptyLayout instead of the grid, and the quick sort button
                // is not drawn in that case either.
                if (uiState.goodsList.isEmpty()) {
                    EmptyLayout(
                        title = "内容为空",
                        modifier = Modifier.fillMaxSize()
                    )
                } else {
                    Column(
                        modifier = Modifier.fillMaxSize()
                    ) {
                        TipBar(
                            modifier = Modifier.background(MaterialTheme.colors.secondary)
                        )
                        Box {
                            GoodsList(
                                goods = uiState.goodsList
                            )
                        }
                    }

                    // Drawn after the Column inside the same Box, so it floats over the bottom-end
                    // corner of the grid rather than taking layout space.
                    QuickSortButton(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(start = 0.dp, top = 0.dp, end = 20.dp, bottom = 16.dp),
                        onClick = { uiState.showQuickSortDialog.value = true }
                    )
                }
            }
        }
    }
}

@Composable
private fun GoodsList(
    goods: SnapshotStateList<ClosetGoods>,
    modifier: Modifier = Modifier
) {
    val gridState = rememberLazyGridState()
    val layoutDirection = LocalLayoutDirection.current
    // The same padding is given to the grid and to the drag state, so both agree on where items
    // sit; at density 2.0 the 12.dp left padding becomes 24f and the 10.dp top padding becomes
    // 20f. A move removes the item and re-inserts it: [A, B, C, D] moved from 0 to 2 becomes [B,
    // C, A, D].
    val contentPadding = PaddingValues(horizontal = 12.dp, vertical = 10.dp)
    // The grid's content padding is handed over in pixels
    val dragDropState = rememberGridDragDropState(
        gridState,
        { from, to -> goods.add(to, goods.removeAt(from)) },
        contentPadding.calculateLeftPadding(layoutDirection).value * LocalDensity.current.density,
        contentPadding.calculateTopPadding().value * LocalDensity.current.density
    )

    // Starts at 0 and is set once the hidden block below is measured, so the first frame can pass
    // 0 to the items before the measured height recomposes them.
    var infoHeight by remember { mutableIntStateOf(0) }

    // Invisible block, only measured to get its height
    GoodsInfoBlock(
        name = "名称",
        price = null,
        showPrice = true,
        modifier = Modifier
            .alpha(0f)
            .onSizeChanged { infoHeight = it.height }
    )

    val shape = RoundedCornerShape(8.dp)
    // Read here because MaterialTheme.colors can only be read in composition, not inside the
    // drawWithContent lambda.
    val borderColor = MaterialTheme.colors.surface
    // The same count drives GridCells.Fixed and is passed to each item, so the two must stay
    // equal.
    val columnCount = 3
    LazyVerticalGrid(
        columns = GridCells.Fixed(columnCount),
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 8.dp)
            .background(AppTheme.colors.background.withAlpha(0.75f), shape)
            .drawWithContent {
                // The border is drawn before drawContent, so items scrolled under the edge paint
                // over the stroke.
                drawRoundRect(
                    color = borderColor,
                    cornerRadius = CornerRadius(8.dp.toPx(), 8.dp.toPx()),
                    style = Stroke(width = 1.5.dp.toPx())
                )
                drawContent()
            }
            .dragContainer(dragDropState),
        state = gridState,
        contentPadding = contentPadding,
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Keys come from pagingItemId so that a moved item keeps its composition and animation
        // state; Compose's lazy grid rejects duplicate keys, so these ids must be unique within
        // the list. The constant contentType lets every cell be reused for any item.
        items(
            count = goods.size,
            key = { goods[it].pagingItemId },
            contentType = { 1 }
        ) { index ->
            GridDraggableItem(dragDropState, index) { isDragging ->
                val scale by animateFloatAsState(if (isDragging) 1.15f else 1f, label = "")

                // While an item is dragged, its scale animates to 1.15 and back to 1 when it is
                // released. Prices, selection and clicks are switched off, and infoHeight comes
                // from the hidden measuring block.
                BaseClosetGoodsItem(
                    goods = goods[index],
                    modifier = Modifier.scale(scale),
                    showProgress = true,
                    infoHeight = infoHeight,
                    showPrice = false,
                    selectable = false,
                    selectedGoodsIds = emptyList(),
                    onGoodsClicked = null,
                    gridColumnCount = columnCount
                )
            }
        }
    }
}

/**
 * A rounded, tappable label whose only effect is to run onClick.
 */
@Composable
private fun QuickSortButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(8.dp)
    // clip comes before clickable, so the touch ripple is bounded by the rounded shape, and the
    // border is drawn over the background in the same shape.
    Row(
        modifier = modifier
            .clip(shape)
            .clickable(onClick = onClick)
            .background(MaterialTheme.colors.secondary, shape)
            .border(1.dp, MaterialTheme.colors.surface.copy(alpha = 0.5f), shape)
            .padding(horizontal = 9.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Color.Unspecified leaves the drawable's own colors untinted, and the icon has no content
        // description.
        Icon(
            painter = painterResource(R.drawable.paintings),
            contentDescription = null,
            tint = Color.Unspecified
        )
        Text(
            text = "快捷排序",
            modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
            color = MaterialTheme.colors.onSecondary,
            fontWeight = FontWeight.Medium,
            style = AppTheme.text.body2
        )
    }
}
