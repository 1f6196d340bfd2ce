/*
 * Shows a bottom-sheet dialog in which a seller picks one of their products to link to a feed
 * post, and hands the result to the caller. Products come from the view model's paging flow and
 * are laid out in a lazy grid with a hint row first and a load-state footer last. Each card reads
 * its linked state from the view model, and a tap toggles that state there. Opening the sheet
 * first copies the caller's existing product into the view model. The confirm button then passes
 * whatever the view model holds at that moment to onConfirmed.
 */
package feed.editor.ui

import com.netease.huajia.R
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.compose.material.Checkbox
import app.button2.AppButtonXS
import app.common.formatCurrencyWithOvs
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import app.dialog.dialogDefaultTopBar
import modifier.paddingDp
import compose.withAlpha
import products.ui.ProductGridColumns
import app.image.BigGridCard
import app.interaction.clickableHuajia
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import app.layout.PagingStateLayout
import app.theme.AppTheme
import androidx.compose.material.Divider
import com.netease.huajia.products.model.ProductForSeller
import com.netease.huajia.route.model.FeedLinkedProduct
import common.CommonStrings
import app.feed3.FeedRelatedProductPickerViewModel

/**
 * Fills the grid with one full-width hint row, one cell per paged product, then one full-width
 * footer. maxCurrentLineSpan makes those two rows span the whole line whatever the column count.
 * Keys must be unique across the grid, so each pagingItemId must differ from every other one and
 * from the "hint" and "footer" keys.
 */
private fun LazyGridScope.buildGridItems(
    products: LazyPagingItems<ProductForSeller>,
    viewModel: FeedRelatedProductPickerViewModel,
) {
    // Hint
    item(
        key = "hint",
        span = { GridItemSpan(maxCurrentLineSpan) },
        contentType = "header"
    ) {
        HintTextForSeller()
    }

    // Content
    items(
        count = products.itemCount,
        key = products.pagingItemKey(),
        contentType = products.contentType()
    ) { index ->
        ProductItemContent(products, viewModel, index)
    }

    // Footer
    item(
        key = "footer",
        span = { GridItemSpan(maxCurrentLineSpan) },
        contentType = "footer"
    ) {
        FooterItemContent(products)
    }
}

/**
 * The hint uses the theme's primary colour at the secondary text alpha, on a faint rounded tint of
 * primaryVariant.
 */
@Composable
private fun HintTextForSeller() {
    Text(
        stringResource(R.string.feed_editor_seller_product_hint),
        color = MaterialTheme.colors.primary.withAlpha(AppTheme.textAlphaOnBackground.secondary),
        style = AppTheme.text.caption,
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.primaryVariant.withAlpha(0.04f), RoundedCornerShape(4.dp))
            .paddingDp(4)
    )
}

/**
 * Keys each cell by the product's pagingItemId rather than its index. When pages load or shift,
 * scroll position and remembered cell state then stay with the same product.
 */
private fun LazyPagingItems<ProductForSeller>.pagingItemKey(): (Int) -> Any {
    return { index ->
        this[index]!!.pagingItemId
    }
}

/**
 * Every product cell shares one content type, kept apart from the "header" and "footer" types. The
 * grid then reuses compositions only between cells of the same kind.
 */
private fun LazyPagingItems<ProductForSeller>.contentType(): (Int) -> Any {
    return { _ -> "product" }
}

@Composable
private fun LazyGridItemScope.ProductItemContent(
    pagingItems: LazyPagingItems<ProductForSeller>,
    viewModel: FeedRelatedProductPickerViewModel,
    index: Int,
) {
    // When the item at this index is null, for example because it has not loaded yet, the cell
    // draws nothing.
    val product = pagingItems[index] ?: return
    val isLinked = viewModel.isLinkedProduct(product.id)
    // A tap hands the whole product to the view model, which decides the new linked state; the
    // card only reflects isLinked.
    ProductPickerGridItem(
        product = product,
        isLinked = isLinked,
        onProductClick = { viewModel.toggleLinkedProduct(product) }
    )
}

@Composable
private fun FooterItemContent(
    pagingItems: LazyPagingItems<ProductForSeller>,
) {
    LazyVerticalFooterItem(
        pagingItems.loadState,
        pagingItems::retry
    )
}

// ---------------------------------------------------------------------------
// Grid item composable
// ---------------------------------------------------------------------------

@Composable
private fun ProductPickerGridItem(
    product: ProductForSeller,
    isLinked: Boolean,
    onProductClick: () -> Unit,
) {
    // Clipping comes before clickableHuajia so the touch feedback stays inside the 4dp rounded
    // corners. The checkbox below has a null onCheckedChange, so this click is the only way to
    // toggle a card.
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(4.dp))
            .clickableHuajia("", onClick = onProductClick),
    ) {
        // The cover box takes its height from its width: at 160dp wide it is 160 / 0.9148936,
        // about 174.9dp tall. Its border rounds only the top corners because the name row
        // continues below.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.9148936f)
                .border(
                    0.5.dp,
                    AppTheme.colors.onSurface.withAlpha(0.12f),
                    RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp)
                )
        ) {
            val coverUrl = product.coverUrl.url
            // The cover has a corner radius of 0 because the clip on the outer Column already
            // rounds the card.
            BigGridCard(
                coverUrl,
                modifier = Modifier.fillMaxSize(),
                cornerRadius = 0.dp,
            )
            // Price tag (bottom-end of cover image)
            val tagShape = RoundedCornerShape(20.dp)
            // Modifier order shapes the price tag. The first padding sets a margin from the
            // cover's bottom-end corner, alpha fades the whole tag, the gradient border and
            // background share tagShape, and the last padding insets the text 4dp horizontally.
            Text(
                product.priceCents.formatCurrencyWithOvs(false),
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = 5.dp, bottom = 6.dp)
                    .alpha(0.9f)
                    .border(
                        0.5.dp,
                        Brush.horizontalGradient(
                            0f to Color(0xFF64A2FF),
                            1f to Color(0xFF30568E)
                        ),
                        tagShape
                    )
                    .background(
                        Brush.horizontalGradient(
                            0f to AppTheme.colors.primary,
                            1f to AppTheme.colors.primary.copy(alpha = 0.32f)
                        ),
                        tagShape
                    )
                    .padding(horizontal = 4.dp, vertical = 0.dp),
                color = Color.White,
                style = AppTheme.text.caption
            )
            // Selected indicator (top-end of cover image)
            Checkbox(
                isLinked,
                null,
                Modifier
                    .size(24.dp)
                    .align(Alignment.TopEnd)
                    .padding(start = 0.dp, top = 6.dp, end = 6.dp, bottom = 0.dp)
            )
        }
        // The name row sits under the cover on a faint primaryVariant tint. The name takes the
        // remaining width and is cut to one line.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.primaryVariant.withAlpha(0.05f))
                .padding(horizontal = 8.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                product.name,
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colors.primary,
                maxLines = 1,
                style = AppTheme.text.body2
            )
        }
    }
}

// ---------------------------------------------------------------------------
// Public dialog entry point
// ---------------------------------------------------------------------------

@Composable
fun RelatedProductPicker(
    show: Boolean,
    existingProduct: FeedLinkedProduct?,
    viewModel: FeedRelatedProductPickerViewModel = viewModel(),
    onConfirmed: (FeedLinkedProduct?) -> Unit,
    onDismissed: () -> Unit,
) {
    // Keyed on show, so this runs each time the sheet opens or closes, and it seeds the view model
    // only on opening. Each reopen therefore replaces any unconfirmed toggles with
    // existingProduct. Because existingProduct is not a key, changing it while the sheet is open
    // does not reset the selection.
    LaunchedEffect(show) {
        if (show) {
            viewModel.setLinkedProduct(existingProduct)
        }
    }

    // The paging flow is collected whenever this composable is composed, whether or not the sheet
    // is showing.
    val productsPagingItems = viewModel.productPagingFlow.collectAsLazyPagingItems()
    // The grid state is remembered here rather than inside the sheet content, so it lives as long
    // as RelatedProductPicker itself.
    val gridState = rememberLazyGridState()
    // The column count is derived from the full screen width, not from the measured width of the
    // sheet.
    val screenWidthDp = LocalConfiguration.current.screenWidthDp.dp

    BottomSheetDialog(
        show = show,
        onDismiss = onDismissed,
        skipPartiallyExpanded = true,
    ) {
        // dialogContent is an extension on ColumnScope, so it needs this Column as its receiver.
        Column { dialogContent(
            onDismiss = onDismissed,
            onSelectionConfirmed = onConfirmed,
            viewModel = viewModel,
            products = productsPagingItems,
            gridState = gridState,
            screenWidthDp = screenWidthDp
        ) }
    }
}

@Composable
private fun ColumnScope.dialogContent(
    onDismiss: () -> Unit,
    onSelectionConfirmed: (FeedLinkedProduct?) -> Unit,
    viewModel: FeedRelatedProductPickerViewModel,
    products: LazyPagingItems<ProductForSeller>,
    gridState: LazyGridState,
    screenWidthDp: Dp,
) {
    // The close action in the top bar only dismisses. Nothing reaches onSelectionConfirmed unless
    // the confirm button is pressed.
    BottomSheetDialogScaffold(
        topBar = {
            dialogDefaultTopBar(stringResource(R.string.feed_editor_product_picker_title)) {
                onDismiss()
            }
        },
        bottomBar = { Column {
            Divider()
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp, 20.dp),
                horizontalArrangement = Arrangement.End
            ) {
                // The selection is read from the view model at click time and may be null. Closing
                // the sheet afterwards is left to the caller's callbacks.
                AppButtonXS(
                    text = stringResource(CommonStrings.confirm),
                    onClick = { onSelectionConfirmed(viewModel.getLinkedProduct()) }
                )
            }
        } }
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        ) {
            // The grid is drawn inside PagingStateLayout, which receives the same paging items.
            PagingStateLayout(products, showLoadingOnRefresh = false) {
                productGrid(products, viewModel, gridState, screenWidthDp)
            }
        }
    }
}

/**
 * Chooses between the empty layout and the grid, and sizes the grid's columns from the screen
 * width.
 */
@Composable
private fun productGrid(
    products: LazyPagingItems<ProductForSeller>,
    viewModel: FeedRelatedProductPickerViewModel,
    gridState: LazyGridState,
    screenWidthDp: Dp,
) {
    // With no products, the empty hint replaces the whole grid, including the seller hint and the
    // footer.
    if (products.itemCount == 0) {
        EmptyLayout(stringResource(R.string.feed_editor_no_products_hint), Modifier.fillMaxSize())
        return
    }

    // The same 12dp is used as the grid's padding on all four sides and is removed twice from the
    // width. On a 360dp screen, createGridColumns receives 336.
    val contentPadding = 12.dp
    with(ProductGridColumns) {
        // Column count depends on the width left after the horizontal content padding
        val columnCount = createGridColumns((screenWidthDp - contentPadding * 2).value).count

        // A fixed column count keeps every row the same width. Row and column gaps both come from
        // ProductGridColumns.gridSpacing.
        LazyVerticalGrid(
            columns = GridCells.Fixed(columnCount),
            modifier = Modifier.fillMaxSize(),
            state = gridState,
            contentPadding = PaddingValues(contentPadding),
            verticalArrangement = Arrangement.spacedBy(gridSpacing.dp),
            horizontalArrangement = Arrangement.spacedBy(gridSpacing.dp),
            content = {
                this.buildGridItems(
                    products,
                    viewModel,
                )
            },
        )
    }
}
