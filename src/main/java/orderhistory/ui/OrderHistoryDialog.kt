/*
 * Shows a bottom sheet that lists past orders page by page and lets the user pick one with radio
 * buttons before confirming. OrderHistoryDialog frames the sheet with a top bar, a scrolling list
 * area and a confirm button. PageContent collects the paging flow from the state holder and
 * renders the rows plus a load-state footer, and SelectorOrderItem draws one row. The selection
 * lives in viewModel.selectedOrder: rows write it when tapped and the confirm button reads it.
 * Confirming with nothing selected does nothing and leaves the sheet open.
 */
package orderhistory.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.paging.compose.collectAsLazyPagingItems
import app.button2.AppButtonLarge
import app.common.formatCurrencyValue
import app.dialog.BottomSheetDialog
import app.dialog.dialogDefaultTopBar
import app.image2.LoadingScene
import app.interaction.clickableHuajia
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.repository2.LoginManager
import app.ui.spacer.FilledWeakSpacer
import app.theme.AppTheme
import com.netease.huajia.order_history.model.OrderHistoryPayload
import order.history.OrderHistoryDialogState
import com.netease.huajia.R
import common.CommonStrings

@Composable
fun OrderHistoryDialog(
    visible: Boolean,
    viewModel: OrderHistoryDialogState,
    setShouldShowToFalse: () -> Unit,
    onConfirmClicked: (OrderHistoryPayload.Order) -> Unit
) {
    BottomSheetDialog(
        show = visible,
        onDismiss = setShouldShowToFalse,
    ) {
        Column(
            modifier = Modifier.fillMaxHeight(0.9f),
        ) {
            dialogDefaultTopBar(
                title = stringResource(R.string.back),
                onClose = { setShouldShowToFalse() },
            )
            // weight(1f, fill = false) lets the list shrink to fit its content, but it never grows
            // past the space that is left. This keeps the confirm button visible inside the column
            // capped at 90% of the height.
            Box(
                modifier = Modifier.weight(1f, fill = false)
            ) {
                PageContent(viewModel)
            }
            FilledWeakSpacer()
            Box(modifier = Modifier.padding(12.dp)) {
                AppButtonLarge(
                    text = stringResource(CommonStrings.confirm),
                    onClick = {
                        viewModel.selectedOrder.value?.let {
                            onConfirmClicked(it)
                            setShouldShowToFalse()
                        }
                    },
                )
            }
        }
    }
}

@Composable
private fun PageContent(
    viewModel: OrderHistoryDialogState,
) {
    val items = viewModel.orderHistory.collectAsLazyPagingItems()
    ListPageLoader(
        items = items,
    ) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
        ) {
            // peek reads a loaded item without counting as an access, so building keys does not
            // trigger page loads.
            items(
                count = items.itemCount,
                key = { index -> items.peek(index)!!.pagingItemId },
                contentType = { 0 }
            ) { i ->
                if (i != 0) FilledWeakSpacer(padding = 12.dp)
                // Indexing with items[i] counts as an access. This is what lets paging fetch the
                // next page as the user scrolls toward the end.
                val item = items[i]!!
                // Rows are compared by pagingItemId, not by instance. A refresh that delivers new
                // Order objects with the same id therefore keeps the row checked.
                val selected = viewModel.selectedOrder.value?.pagingItemId == item.pagingItemId
                SelectorOrderItem(
                    item,
                    isSelected = selected,
                ) {
                    viewModel.selectedOrder.value = item
                }
            }
            // The footer is added only when there is at least one row. With zero rows, the empty
            // layout below covers the finished-but-empty case instead.
            if(items.itemCount > 0) item(contentType = 1) {
                val loadState = items.loadState
                LazyVerticalFooterItem(loadState = loadState, performRetry = { items.retry() })
            }
        }
    }
    // Empty state once paging has reached its end without any orders
    if(items.itemCount == 0 && items.loadState.append.endOfPaginationReached) {
        EmptyLayout(
            stringResource(R.string.buyer_detail_no_orders),
            Modifier.fillMaxSize(),
            painter = painterResource(R.drawable.empty_placeholder),
        )
    }
}

@Composable
private fun SelectorOrderItem(order: OrderHistoryPayload.Order, isSelected: Boolean, onClick: () -> Unit) {
    // This is true when the logged-in account matches the order's artistId. The flag is passed on
    // to OrderSource together with the order type.
    val self = LoginManager.matchesAccount(uid = order.artistId)
    Row(
        Modifier
            .fillMaxWidth()
            .clickableHuajia("", onClick = { onClick() })
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The radio button and the whole row call the same onClick, so a tap on either one selects
        // this order.
        RadioButton(isSelected, { onClick() })
        OrderWorkCoverItem(
            order.lastWork,
            LoadingScene.IM_COOPERATION_ORDER,
            Modifier.padding(start = 8.dp),
            80.dp,
        )
        // The 80.dp minimum height matches the cover size. With SpaceBetween, this pins the title
        // and time to the top and the source to the bottom of the cover's height.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = 12.dp)
                .heightIn(min = 80.dp),
            verticalArrangement = Arrangement.SpaceBetween,
        ) {
            Column {
                Text(
                    text = order.title,
                    color = MaterialTheme.colorScheme.onSurface,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.text.body1
                )

                OrderTimeInfo(
                    order,
                    Modifier.padding(top = 4.dp)
                )
            }

            OrderSource(
                order.orderType,
                self
            )
        }
        Text(
            text = buildAnnotatedString {
                withStyle(AppTheme.text.caption.toSpanStyle().copy(baselineShift = BaselineShift(0.05f))) {
                    append("")
                }
                // The price is stored in cents and formatted by formatCurrencyValue. The text is
                // aligned to the row's bottom edge.
                append(formatCurrencyValue(order.priceCents))
            },
            modifier = Modifier.align(Alignment.Bottom),
            color = MaterialTheme.colorScheme.onSurface,
            style = AppTheme.text.h6,
        )
    }
}
