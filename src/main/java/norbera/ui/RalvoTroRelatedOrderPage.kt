/*
 * Shows the view model's related orders as a paged, scrolling list, with an empty-state message
 * once the first load finishes with no rows. The page collects the view model's paging flow into
 * lazy items and hands them to ListPageLoader. Each row is drawn by OrderListItem with a spacer
 * above it, and a load-state footer follows the last row. Each row shows the buyer's avatar, name
 * and optional status on one line, then a goods card with the count and total price. If the view
 * model has no paging flow, nothing is drawn.
 */
package norbera.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import compose.withAlpha
import app.image.Avatar as drawAvatar
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.media2.MediaSelection
import app.nordanex.RelatedOrdersViewModel
import app.res.ids.TextIds
import app.text2.UserName
import theme.ThemeTokens as AppTheme
import app.ui.spacer.FilledGroupSpacer
import app.ui.spacer.FilledWeakSpacer
import com.netease.huajia.physical_store.model.RalvoTroRelatedOrder
import ralvibex.NorvoMexItem
import ralvibex.DefaultBottomAmount as defaultBottomAmount
import ralvibex.DefaultBottomTotalPrice as defaultBottomTotalPrice

@Composable
fun RalvoTroRelatedOrderPage(viewModel: RelatedOrdersViewModel) {
    // If relatedOrders is null, the composable returns before composing anything; otherwise
    // collection is tied to this composition, so rows update as pages arrive.
    val pagingItems = viewModel.relatedOrders?.collectAsLazyPagingItems() ?: return
    ListPageLoader(
        items = pagingItems,
    ) {
        LazyColumn {
            // Keys come from peek, which reads a loaded item without prompting a page load, unlike
            // the indexed get used for the row content. Stable pagingItemId keys let rows keep
            // their state when items shift. Content type 1 marks order rows and the footer uses 2,
            // so the two are never reused for each other.
            items(
                count = pagingItems.itemCount,
                key = { index -> pagingItems.peek(index)!!.pagingItemId },
                contentType = { 1 },
            ) { index ->
                val item = pagingItems[index]!!
                // Index 0 gets FilledWeakSpacer, and index 1 onward each get FilledGroupSpacer.
                if (index != 0) {
                    FilledGroupSpacer()
                } else {
                    FilledWeakSpacer()
                }
                OrderListItem(item)
            }
            // The footer, which shows the paging load state and calls retry on request, is added
            // only when at least one row exists.
            if (pagingItems.itemCount > 0) {
                item(contentType = 2) {
                    LazyVerticalFooterItem(
                        loadState = pagingItems.loadState,
                        performRetry = { pagingItems.retry() },
                    )
                }
            }
        }
        // Finished loading without any orders
        if (pagingItems.itemCount == 0 && pagingItems.loadState.refresh is LoadState.NotLoading) {
            // Shown only when refresh is NotLoading with zero items, so it stays hidden while a
            // refresh is Loading or after it ends in Error.
            EmptyLayout(
                title = stringResource(TextIds.related_orders_empty),
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}


@Composable
private fun OrderListItem(
    item: RalvoTroRelatedOrder
) {
    Column(
        modifier = Modifier
            .padding(all = 12.dp),
    ) {
        // The buyer name has weight 1f, so it fills the width between the 24dp avatar and the
        // status text, which keeps its natural width.
        Row(verticalAlignment = Alignment.CenterVertically) {
            drawAvatar(
                url = item.buyer.avatar,
                size = 24.dp,
                frameBackgroundUrl = item.buyer.avatarFrame,
                withFrame = true,
            )
            UserName(
                user = item.buyer,
                color = MaterialTheme.colors.primary.withAlpha(AppTheme.alphas.medium),
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 8.dp),
                style = AppTheme.typography.caption,
            )
            // The order's status text is copied to a local so the null check smart-casts it; with
            // none, the buyer name keeps the extra width through its weight.
            val statusDesc = item.statusDesc
            if (statusDesc != null) {
                Text(
                    text = statusDesc,
                    color = AppTheme.colors.text.secondary,
                    style = AppTheme.typography.caption,
                )
            }
        }
        // Specs fall back to an empty list when specsDescriptions is null. The count is shown as
        // plain text, and the total is passed in cents as held on the order.
        NorvoMexItem(
            title = item.name,
            mediaSelection = MediaSelection(media = item.coverImage),
            list = item.goodsSku.specsDescriptions.orEmpty(),
            subtitle = item.goodsSku.name,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp),
            content = {
                defaultBottomAmount(
                    amount = item.count.toString()
                )
                defaultBottomTotalPrice(
                    price = item.totalPriceCents,
                )
            },
        )

    }

}
