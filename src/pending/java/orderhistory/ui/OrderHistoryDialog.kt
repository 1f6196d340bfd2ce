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
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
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
import app.button2.SelectionButton
import app.button2.appButtonLarge
import app.common.formatCurrencyValue
import app.dialog.BottomSheetDialog
import app.dialog.dialogDefaultTopBar
import app.image2.LoadingScene
import app.interaction.clickableHuajia
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.repository2.LoginManager
import app.spacer.FilledWeakSpacer
import app.theme.AppTheme
import com.netease.huajia.order_history.model.OrderHistoryPayload
import order.history.OrderHistoryDialogState
import orderhistory.R
import common.R as CommonR
import app.res2.R as ResR

@Composable
fun OrderHistoryDialog(
    visible: Boolean,
    viewModel: OrderHistoryDialogState,
    setShouldShowToFalse: () -> Unit,
    onConfirmClicked: (OrderHistoryPayload.Order) -> Unit
) {
    BottomSheetDialog(
        visible = visible,
        onDismiss = setShouldShowToFalse,
        draggable = false,
    ) {
        Column(
            modifier = Modifier.fillMaxHeight(0.9f),
        ) {
            dialogDefaultTopBar(
                text = stringResource(R.string.go_back),
                onCancel = { setShouldShowToFalse() },
            )
            Box(
                modifier = Modifier.weight(1f, fill = false)
            ) {
                PageContent(viewModel)
            }
            FilledWeakSpacer()
            Box(modifier = Modifier.padding(12.dp)) {
                appButtonLarge(
                    text = stringResource(CommonR.string.confirm_1),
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
    val items = viewModel.createPagingSource().collectAsLazyPagingItems()
    ListPageLoader(
        items = items,
    ) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
        ) {
            items(
                count = items.itemCount,
                key = { index -> items.peek(index)!!.pagingItemId },
                contentType = { 0 }
            ) { i ->
                if (i != 0) FilledWeakSpacer(height = 12.dp)
                val item = items[i]!!
                val selected = viewModel.selectedOrder.value?.pagingItemId == item.pagingItemId
                SelectorOrderItem(
                    item,
                    isSelected = selected,
                ) {
                    viewModel.selectedOrder.value = item
                }
            }
            if(items.itemCount > 0) item(contentType = 1) {
                val loadState = items.loadState
                LazyVerticalFooterItem(loadState = loadState, onRetry = { items.retry() })
            }
        }
    }
    // Empty state once paging has reached its end without any orders
    if(items.itemCount == 0 && items.loadState.append.endOfPaginationReached) {
        EmptyLayout(
            stringResource(R.string.order_history_empty),
            Modifier.fillMaxSize(),
            image = painterResource(ResR.drawable.empty_placeholder),
        )
    }
}

@Composable
private fun SelectorOrderItem(order: OrderHistoryPayload.Order, isSelected: Boolean, onClick: () -> Unit) {
    val self = LoginManager.matchesAccount(accountId = order.artistId)
    Row(
        Modifier
            .fillMaxWidth()
            .clickableHuajia("", onClick = { onClick() })
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        SelectionButton(isSelected, PaddingValues(0.dp)) { onClick() }
        AsyncImageLoader(
            order.coverImageUrl,
            LoadingScene.IM_COOPERATION_ORDER,
            Modifier.padding(start = 8.dp),
            80.dp,
        )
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
                    color = MaterialTheme.colors.i,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.texts.P2_Auto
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
                withStyle(AppTheme.texts.currencySymbol.toSpanStyle().copy(baselineShift = BaselineShift(0.05f))) {
                    append("")
                }
                append(formatCurrencyValue(order.priceCents))
            },
            modifier = Modifier.align(Alignment.Bottom),
            color = MaterialTheme.colors.i,
            style = AppTheme.texts.Number3,
        )
    }
}
