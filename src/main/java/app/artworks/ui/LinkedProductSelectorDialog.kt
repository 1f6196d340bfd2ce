/*
 * Shows a bottom-sheet dialog where the user picks one linkable product from a paged list and
 * confirms it. LinkedProductSelectorDialog takes the sheet's visibility from
 * viewModel.confirmEnabled, and the paged products and current selection from SelectorViewModel.
 * Each time the sheet becomes visible, it reloads the paging data and scrolls back to the top.
 * Each row is a LinkableProductItem built from the statistics, price and stock/sold helpers, and
 * tapping a row calls viewModel.select. The confirm button either passes the selection to
 * onConfirmClicked or shows a toast when nothing is selected.
 */
package app.artworks.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.netease.huajia.R
import app.artworks.supplement.SelectorViewModel
import com.netease.huajia.R as CommonR
import app.theme.AppTheme
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import app.dialog.dialogDefaultTopBar as BottomSheetDialogScaffoldTitle
import app.ui.divider.ListDivider as HorizontalDividerLine
import app.ui.divider.ListDivider as TopDivider
import app.ui.divider.VerticalDividerLine
import app.image.AppImage as NetworkImage
import compose.paddingAllInt as paddingAll
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.interaction.clickableHuajia as appClickable
import app.button2.AppCheckBoxIcon as SelectionIndicator
import app.button2.AppButtonLarge as appButton
import app.common.formatCurrencyValue
import app.common.showToast
import com.netease.huajia.artworks.model.LinkableProduct

/**
 * One selectable row with a fixed-size cover on the left, a weighted text column in the middle and
 * the selection indicator on the right. The background is applied before the click modifier and
 * the padding, so the padded area is both coloured and clickable.
 */
@Composable
private fun LinkableProductItem(
    product: LinkableProduct,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // Serves as both the image's width and height and the text column's minimum height, so the
    // column's bottom row lines up with the image's bottom edge.
    val imageSize = 80.dp
    val cornerRadius = 4.dp
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .background(AppTheme.colors.surface)
                .appClickable(label = "\u53ef\u5173\u8054\u5546\u54c1\u9879", onClick = onClick)
                .paddingAll(12),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        NetworkImage(
            url = product.coverImage.url,
            width = imageSize,
            height = imageSize,
            modifier = Modifier.border(0.5.dp, AppTheme.colors.onSurface.copy(alpha = 0.1f), RoundedCornerShape(cornerRadius)),
            cornerRadius = cornerRadius,
        )
        // Name and statistics on top, price and stock pushed to the bottom
        Column(
            modifier = Modifier.weight(1f).heightIn(min = imageSize),
            verticalArrangement = Arrangement.SpaceBetween,
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Text(
                    text = product.name,
                    color = MaterialTheme.colorScheme.onSurface,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.text.subtitle1,
                )
                GoodsStatisticsText(product)
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                GoodsPriceText(product.priceCents)
                GoodsStockAndSoldText(product.stock, product.soldCount)
            }
        }
        // Only shows the state passed in as selected; taps are handled by the click modifier on
        // the whole row.
        SelectionIndicator(checked = selected, iconSize = 20.dp)
    }
}

/**
 * The confirm path never closes the sheet itself; it only calls onConfirmClicked. Closing is left
 * to the caller, through onDismissed or by whatever changes the visibility flag.
 */
@Composable
fun LinkedProductSelectorDialog(
    viewModel: SelectorViewModel = viewModel(),
    onConfirmClicked: (LinkableProduct) -> Unit,
    onDismissed: () -> Unit,
) {
    // Reading the State's value during composition subscribes this composable, so the sheet opens
    // and closes when the view model flips the flag.
    val showing = viewModel.confirmEnabled.value
    val lazyItems = viewModel.products.collectAsLazyPagingItems()
    // The confirm lambda captures the selection from this composition; a change to
    // viewModel.selected recomposes the composable and recreates the lambda with the new value.
    val selected = viewModel.selected.value

    val context = LocalContext.current
    val listState = rememberLazyListState()
    // Keyed on the visibility flag, so this runs on first composition and on every change, but it
    // acts only on true. Each opening therefore reloads from the first page and scrolls to the
    // top, while closing does nothing.
    LaunchedEffect(showing) {
        if (showing) {
            lazyItems.refresh()
            listState.animateScrollToItem(0)
        }
    }

    BottomSheetDialog(
        show = showing,
        onDismiss = onDismissed,
        dismissOnClickOutside = true,
        content = {
            BottomSheetDialogScaffold(
                modifier = Modifier.fillMaxHeight(),
                topBar = {
                    BottomSheetDialogScaffoldTitle(
                        title = stringResource(R.string.linked_product_selector_title),
                        onClose = onDismissed,
                    )
                },
                bottomBar = {
                    Column(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .background(AppTheme.colors.surface)
                                .paddingAll(12),
                    ) {
                        HorizontalDividerLine()
                        // stringResource is composable and cannot be called inside the onClick
                        // lambda, so the toast text is resolved here during composition.
                        val emptySelectionMessage = stringResource(R.string.select_product_first)
                        appButton(
                            text = stringResource(CommonR.string.confirm),
                            onClick = {
                                if (selected == null) {
                                    context.showToast(emptySelectionMessage)
                                } else {
                                    onConfirmClicked(selected)
                                }
                            },
                        )
                    }
                },
                content = {
                    Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
                        ListPageLoader(items = lazyItems, enabled = false) {
                            LazyColumn(Modifier.fillMaxSize(), listState) {
                                // Keys are computed with peek, which reads an item without
                                // counting as an access. The lazyItems[index] call below does
                                // count as an access and can trigger loading further pages. The
                                // contentType values (2 for products, 3 for the footer, 1 for
                                // tips) keep composition reuse within the same kind of item.
                                items(
                                    count = lazyItems.itemCount,
                                    key = { index -> lazyItems.peek(index)!!.pagingItemId },
                                    contentType = { 2 },
                                ) { index ->
                                    val item = lazyItems[index]
                                    // A placeholder slot that has not loaded yet draws nothing.
                                    when (item) {
                                        null -> Unit

                                        else ->
                                            Column {
                                                // Only the first product gets a divider above it.
                                                if (index == 0) {
                                                    TopDivider()
                                                }
                                                LinkableProductItem(
                                                    product = item,
                                                    selected = viewModel.isSelected(item.id),
                                                    modifier = Modifier.fillMaxWidth(),
                                                    onClick = { viewModel.select(item) },
                                                )
                                            }
                                    }
                                }
                                // The footer and tips are added only when there is at least one
                                // item, so an empty list shows only the empty layout. The footer
                                // receives the whole load state, and its retry re-runs failed page
                                // loads.
                                if (lazyItems.itemCount > 0) {
                                    item(key = "footer_item_key", contentType = 3) {
                                        LazyVerticalFooterItem(
                                            loadState = lazyItems.loadState,
                                            performRetry = { lazyItems.retry() },
                                            content = {},
                                            text = "",
                                        )
                                    }
                                }
                                if (lazyItems.itemCount > 0) {
                                    item(
                                        key = "tips_item_key",
                                        contentType = 1,
                                        content = { Text(stringResource(R.string.linked_product_tips)) },
                                    )
                                }
                            }
                        }
                        // Drawn in the same Box after the list, so it overlays it. Requiring
                        // refresh to be NotLoading keeps it hidden during loading and after a
                        // refresh error. For example, a finished refresh with 0 items shows it,
                        // while a refresh still in progress with 0 items does not.
                        if (
                            (lazyItems.loadState.refresh is LoadState.NotLoading) &&
                            lazyItems.itemCount == 0
                        ) {
                            EmptyLayout(
                                title = stringResource(R.string.linkable_product_empty),
                                modifier = Modifier.fillMaxSize(),
                            )
                        }
                    }
                },
            )
        },
    )
}

/**
 * A null price draws nothing, leaving only the stock/sold text in the row. Converting the cent
 * value to text is left to formatCurrencyValue, with the currency sign drawn as a separate Text.
 */
@Composable
private fun GoodsPriceText(priceCents: Long?) {
    if (priceCents == null) return

    Row(
        horizontalArrangement = Arrangement.spacedBy(1.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = "¥", color = AppTheme.colors.primary, style = AppTheme.text.subtitle1)
        Text(priceCents.formatCurrencyValue(), color = AppTheme.colors.primary, style = AppTheme.text.subtitle1)
    }
}

/**
 * Collects counts that are non-null and greater than zero, in the fixed order desired, view,
 * follow, share. For example, desired 3, view 0, follow null and share 5 yield two tokens joined
 * as "<desired> · <share>". Calling stringResource inside let is allowed because let is inline.
 */
@Composable
private fun GoodsStatisticsText(lp: LinkableProduct) {
    val tokens = mutableListOf<String>()

    lp.desiredCount
        ?.takeIf { it > 0 }
        ?.let { tokens.add(stringResource(R.string.desired_count, it)) }

    lp.viewCount
        ?.takeIf { it > 0 }
        ?.let { tokens.add(stringResource(R.string.view_count, it)) }

    lp.followCount
        ?.takeIf { it > 0 }
        ?.let { tokens.add(stringResource(R.string.follow_count, it)) }

    lp.shareCount
        ?.takeIf { it > 0 }
        ?.let { tokens.add(stringResource(R.string.share_count, it)) }

    // If no count qualifies, the join returns an empty string and the check below skips the Text,
    // so no blank line is drawn.
    val flattenText = tokens.joinToString(" · ")
    if (flattenText.isNotBlank()) {
        Text(
            text = flattenText,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.text.caption,
        )
    }
}

/**
 * Unlike the statistics, stock and sold count are shown whenever they are non-null, including
 * zero. When both are null, the Row is empty.
 */
@Composable
private fun GoodsStockAndSoldText(stock: Int?, soldCount: Int?) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        stock?.let {
            Text(
                text = stringResource(R.string.stock, it),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                style = AppTheme.text.caption,
            )
        }
        // The separator appears only between two texts, never beside a lone value.
        if (stock != null && soldCount != null) {
            VerticalDividerLine(color = AppTheme.colors.onSurface.copy(alpha = 0.1f))
        }
        soldCount?.let {
            Text(
                text = stringResource(R.string.sold_count, it),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                style = AppTheme.text.caption,
            )
        }
    }
}
