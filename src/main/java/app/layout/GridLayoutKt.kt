/*
 * Lays out indexed items in a grid with a fixed number of equal-width columns, built from Compose
 * rows. LazyGridLayout does this lazily inside a LazyColumn, emitting an optional header, one lazy
 * item per row, and an optional footer through buildLazyColumn. GridLayout composes every row at
 * once in a plain Column and adds per-row and per-item z-ordering. GridPaging feeds a
 * LazyGridLayout from Paging's LazyPagingItems and adds a load-state footer, while
 * GridPagingLoader wraps it in ListPageLoader and shows empty content when there are no items.
 */
package app.layout

import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.paging.compose.LazyPagingItems
import kotlin.random.Random

@Composable
fun LazyGridLayout(
    modifier: Modifier = Modifier,
    columns: Int,
    itemCount: Int,
    state: LazyListState = rememberLazyListState(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    spacing: Dp = 0.dp,
    reverseLayout: Boolean = false,
    verticalArrangement: Arrangement.Vertical =
        if (!reverseLayout) Arrangement.Top else Arrangement.Bottom,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    flingBehavior: FlingBehavior = ScrollableDefaults.flingBehavior(),
    key: ((index: Int) -> Any)? = null,
    header: @Composable (() -> Unit)? = null,
    footer: @Composable (() -> Unit)? = null,
    itemContent: @Composable BoxScope.(index: Int) -> Unit
) {
    // Random keys for the header and footer items, kept across recreation
    val footerKey = rememberSaveable { Random.nextLong() }
    // The keys are random Longs so they are unlikely to clash with caller keys, and
    // rememberSaveable keeps them stable so the lazy list can keep tracking the header and footer.
    val headerKey = rememberSaveable { Random.nextLong() }
    // Ceiling division gives the row count. For example, 7 items in 3 columns gives (7 + 2) / 3 =
    // 3 rows, and the last row holds item 6 and two empty cells. columns is the divisor, so it
    // must be at least one.
    val rows = (itemCount + columns - 1) / columns
    LazyColumn(
        modifier = modifier,
        state = state,
        contentPadding = contentPadding,
        reverseLayout = reverseLayout,
        verticalArrangement = verticalArrangement,
        horizontalAlignment = horizontalAlignment,
        flingBehavior = flingBehavior,
    ) {
        // The row count and the real item count are both passed because the last row may have
        // cells past itemCount that must stay empty.
        buildLazyColumn(
            header = header,
            headerKey = headerKey,
            rows = rows,
            itemCount = itemCount,
            key = key,
            columns = columns,
            spacing = spacing,
            footerKey = footerKey,
            footer = footer,
            itemContent = itemContent,
        )
    }
}

private fun LazyListScope.buildLazyColumn(
    header: @Composable (() -> Unit)?,
    headerKey: Long,
    rows: Int,
    itemCount: Int,
    key: ((index: Int) -> Any)?,
    columns: Int,
    spacing: Dp,
    footerKey: Long,
    footer: @Composable (() -> Unit)?,
    itemContent: @Composable BoxScope.(index: Int) -> Unit
) {
    // The header is a separate lazy item, so it scrolls with the grid and is not counted among the
    // rows.
    if (header != null) item(key = headerKey) {
        header()
    }
    // Each lazy item is a whole row, so key, when given, is called with the row index, not with an
    // item index.
    items(
        count = rows,
        key = key,
    ) { index ->
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = if (index == 0) 0.dp else spacing / 2,
                    bottom = if (index == rows - 1) 0.dp else spacing / 2,
                ),
        ) {
            // Item indexes run row-major. With 3 columns, row 2 holds items 6, 7 and 8.
            for (indexColumn in 0 until columns) {
                val indexItem = index * columns + indexColumn
                // A spacer of the full spacing width goes only between cells, so rows have no gap
                // at their outer edges.
                if (indexColumn > 0) {
                    Spacer(modifier = Modifier.width(spacing))
                }
                // weight(1f) splits the width left after the spacers equally among all cells in a
                // row.
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Cells past itemCount get an empty spacer, so a short last row keeps the same
                    // column widths as the rows above it.
                    if (indexItem < itemCount) {
                        itemContent(indexItem)
                    } else {
                        Spacer(modifier = Modifier.fillMaxWidth())
                    }
                }
            }
        }
    }
    // The footer is added after the last row, so it follows the whole grid.
    if (footer != null) item(key = footerKey) {
        footer()
    }
}

/**
 * Composes every row at once with no laziness, so it suits small item counts. Rows and cells are
 * spaced exactly as in LazyGridLayout.
 */
@Composable
fun GridLayout(
    modifier: Modifier = Modifier,
    columns: Int,
    itemCount: Int,
    spacing: Dp = 0.dp,
    rowZIndex: (row: Int) -> Float = { 0f },
    itemZIndex: (index: Int) -> Float = { 0f },
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    itemContent: @Composable BoxScope.(index: Int) -> Unit,
) {
    // verticalArrangement and horizontalAlignment apply to the stack of rows as a whole, not to
    // the cells within a row.
    Column(
        modifier = modifier,
        verticalArrangement = verticalArrangement,
        horizontalAlignment = horizontalAlignment,
    ) {
        // The same ceiling division as LazyGridLayout gives the row count, and columns must
        // likewise be at least one.
        val rows = (itemCount + columns - 1) / columns
        for (indexRow in 0 until rows) {
            // Each row gets half the spacing above and below, except on the outer edges, so two
            // neighbouring rows add up to one full spacing between them. rowZIndex sets how rows
            // are stacked when their content overlaps.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
                modifier = Modifier
                    .zIndex(rowZIndex(indexRow))
                    .fillMaxWidth()
                    .padding(
                        top = if (indexRow == 0) 0.dp else spacing / 2,
                        bottom = if (indexRow == rows - 1) 0.dp else spacing / 2,
                    ),
            ) {
                // Cells are indexed row-major, like the lazy grid.
                for (indexColumn in 0 until columns) {
                    val indexItem = indexRow * columns + indexColumn
                    if (indexColumn > 0) {
                        Spacer(modifier = Modifier.width(spacing))
                    }
                    // itemZIndex is called for every cell, including empty filler cells past
                    // itemCount. It orders overlap between cells in the same row.
                    Box(
                        modifier = Modifier.zIndex(itemZIndex(indexItem)).weight(1f),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // Filler cells keep the last row's widths equal to the rows above.
                        if (indexItem < itemCount) {
                            itemContent(indexItem)
                        } else {
                            // This spacer has zero height and only keeps the cell's place in the
                            // row.
                            Spacer(modifier = Modifier.fillMaxWidth())
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun <T : Any> GridPagingLoader(
    items: LazyPagingItems<T>,
    columns: Int,
    modifier: Modifier = Modifier,
    refreshing: Boolean = true,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    spacing: Dp = 0.dp,
    reverseLayout: Boolean = false,
    verticalArrangement: Arrangement.Vertical =
        if (!reverseLayout) Arrangement.Top else Arrangement.Bottom,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    state: LazyListState = rememberLazyListState(),
    flingBehavior: FlingBehavior = ScrollableDefaults.flingBehavior(),
    header: @Composable (() -> Unit)? = null,
    footer: @Composable (BoxScope.() -> Unit)? = null,
    loadingText: String? = null,
    emptyContent: @Composable (BoxScope.() -> Unit)? = null,
    itemContent: @Composable (index: Int, item: T) -> Unit
) {
    // refreshing is passed to ListPageLoader as its enabled flag. The grid and the optional empty
    // content are its content.
    ListPageLoader(items, enabled = refreshing) {
        GridPaging(
            modifier = modifier,
            list = items,
            columns = columns,
            contentPadding = contentPadding,
            spacing = spacing,
            reverseLayout = reverseLayout,
            verticalArrangement = verticalArrangement,
            state = state,
            horizontalAlignment = horizontalAlignment,
            flingBehavior = flingBehavior,
            header = header,
            footer = footer,
            loadingText = loadingText,
            itemContent = itemContent,
        )
        // Empty content is shown only when the paging list has no items and a composable was
        // supplied. It is wrapped in a Box that uses the same modifier as the grid.
        if (items.itemCount == 0 && emptyContent != null) {
            Box(modifier = modifier) {
                emptyContent()
            }
        }
    }
}

/**
 * Turns a LazyPagingItems into index-based grid content for LazyGridLayout. It passes the load
 * state, the retry action, the footer and the loading text to a footer item.
 */
@Composable
fun <T : Any> GridPaging(
    modifier: Modifier = Modifier,
    list: LazyPagingItems<T>,
    columns: Int,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    spacing: Dp = 0.dp,
    reverseLayout: Boolean = false,
    verticalArrangement: Arrangement.Vertical =
        if (!reverseLayout) Arrangement.Top else Arrangement.Bottom,
    state: LazyListState = rememberLazyListState(),
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    flingBehavior: FlingBehavior = ScrollableDefaults.flingBehavior(),
    header: @Composable (() -> Unit)? = null,
    footer: @Composable (BoxScope.() -> Unit)? = null,
    loadingText: String? = null,
    itemContent: @Composable (index: Int, item: T) -> Unit
) {
    // The item count is read once and used both for the grid size and to decide whether the footer
    // is shown.
    val count = list.itemCount
    // The load state footer is only shown once there are items
    val loadStateFooter: @Composable (() -> Unit)? = if (count > 0) {
        {
            // Retrying goes back to the same LazyPagingItems, so a failed load can be requested
            // again from the footer.
            LazyVerticalFooterItem(list.loadState, { list.retry() }, footer, loadingText)
        }
    } else {
        // With no items there is no footer row, so nothing is drawn after an empty grid.
        null
    }
    // The footer argument is the load-state footer built above, not the caller's footer. The
    // caller's footer reaches the screen only through LazyVerticalFooterItem.
    LazyGridLayout(
        modifier = modifier,
        columns = columns,
        itemCount = count,
        state = state,
        contentPadding = contentPadding,
        spacing = spacing,
        reverseLayout = reverseLayout,
        verticalArrangement = verticalArrangement,
        horizontalAlignment = horizontalAlignment,
        flingBehavior = flingBehavior,
        header = header,
        footer = loadStateFooter,
        itemContent = { index ->
            val item = list[index]!!
            itemContent(index, item)
        },
    )
}
