/*
 * Shows a screen with a top bar and a paged list of penalty orders, headed by a summary card built
 * from the view model's payload. LordaZaPage supplies the scaffold. OrderList collects the view
 * model's paging data and chooses between an empty layout and a lazy list. PenaltyInfo draws the
 * card in both cases. Both composables get the view model through viewModel(), so under the same
 * owner they read one shared instance; tapping an order only sets that instance's loading flag.
 */
package app.lordaza

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import appbar.AppCommonTopAppBar
import compose.withAlpha
import com.netease.huajia.order_penalty.model.PenaltyOrder
import app.layout.AppScaffold
import app.layout.EmptyLayout
import app.layout.ListPageLoader
import component.renderLazyVerticalFooter as PagingItemRenderer
import com.netease.huajia.R
import app.ui.spacer.FilledGroupSpacer
import order.state.ProcessState
import theme.ThemeTokens as AppTheme
import penalty.vm.PenaltyOrderViewModel

@Composable
fun LordaZaPage(onBack: () -> Unit = {}) {

    // The back callback goes straight to the top bar's navigation click, and the body holds only
    // the order list.
    AppScaffold(
        topBar = {
            AppCommonTopAppBar(
                title = stringResource(R.string.order_penalty_title),
                onNavigationClick = onBack, // 直接传递 onBack 回调
            )
        },
    ) {
        OrderList()
    }
}

/**
 * 订单列表
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun OrderList(viewModel: PenaltyOrderViewModel = viewModel()) {
    // collectAsLazyPagingItems turns the paging flow into state, so each new page or load-state
    // change recomposes this function.
    val allItems: LazyPagingItems<PenaltyOrder> = viewModel.pagingData.collectAsLazyPagingItems()
    ListPageLoader(allItems) {
        // The empty layout is shown only once a refresh has finished with no items. At every
        // other time, including while the first refresh is loading, the list
        // branch runs.
        if (allItems.loadState.refresh is LoadState.NotLoading && allItems.itemCount == 0) {
            Column {
                PenaltyInfo()
                EmptyLayout(stringResource(R.string.order_penalty_empty), Modifier.fillMaxSize())
            }
        } else {
            // The remembered state keeps the scroll position across recompositions of this branch.
            val scrollState = rememberLazyListState()


            LazyColumn(state = scrollState) {
                // The summary card is a sticky header, so it stays pinned at the top while orders
                // scroll beneath it.
                stickyHeader {
                    PenaltyInfo()
                }
                // Keys come from peek, which reads an item without asking the pager to load more.
                // By contrast, allItems[index] in the body does trigger loading near that index,
                // and a null item renders nothing. Every order shares content type "1" so rows can
                // be reused.
                items(
                    count = allItems.itemCount,
                    key = { index ->
                        allItems.peek(index)!!.pagingItemId
                    },
                    contentType = { index ->
                        "1"
                    },

                    ) { index ->
                    val item = allItems[index] ?: return@items
                    // The spacer goes before every item except the first, so it only separates
                    // orders and never sits directly under the header.
                    if (index > 0) {
                        FilledGroupSpacer()
                    }
                    // A click only sets viewModel.loading to true; the clicked order itself is not
                    // passed anywhere here.
                    PenaltyOrderItemLayout(
                        penaltyOrder = item,
                        onClick = {
                            viewModel.loading.value = true
                        })
                }

                // 分页加载器：列表底部追加分页加载指示/错误
                if (allItems.itemCount > 0) {
                    // The footer has its own fixed key and content type "2", so it is kept apart
                    // from order rows. It shows append loading or error from loadState, and
                    // retry() re-requests the failed load. It is added only when at least one
                    // order exists.
                    item(key = "KcshfFhe8fmoFiVxpzOAdUgSlsBySEiX", contentType = "2") {
                        PagingItemRenderer(
                            loadState = allItems.loadState,
                            onRetry = { allItems.retry() }
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun PenaltyInfo(viewModel: PenaltyOrderViewModel = viewModel()) {
    // With no payload the card draws nothing, both in the list header and in the empty layout.
    val payload = viewModel.payload ?: return
    // The first background and padding paint a 12 by 10 dp margin in the page background colour.
    // The rounded surface colour is applied after fillMaxWidth, and the inner 12 by 16 dp padding
    // sits inside the card.
    Column(
        modifier = Modifier
            .background(MaterialTheme.colors.background)
            .padding(
                horizontal = 12.dp,
                vertical = 10.dp
            )
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface, RoundedCornerShape(4.dp))
            .padding(
                horizontal = 12.dp,
                vertical = 16.dp
            ),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = payload.title,
                modifier = Modifier.weight(1f, fill = false),
                color = MaterialTheme.colors.onSurface,
                style = AppTheme.typography.subtitle
            )
            // ONGOING uses the error colour on a 10% alpha error background. RECALLED and FINISHED
            // share secondary text on the light fill and differ only in label, and a null status
            // gives an empty label.
            val (extension, color, backgroundColor) = when (payload.penaltyStatus) {
                ProcessState.ONGOING -> Triple(
                    stringResource(R.string.order_penalty_status_ongoing),
                    AppTheme.colors.status.error,
                    AppTheme.colors.status.error.withAlpha(0.1f)
                )
                ProcessState.RECALLED -> Triple(
                    stringResource(R.string.order_penalty_status_recalled),
                    MaterialTheme.colors.onSurface.withAlpha(AppTheme.alpha.secondary),
                    AppTheme.colors.fill.light
                )
                ProcessState.FINISHED -> Triple(
                    stringResource(R.string.order_penalty_status_finished),
                    MaterialTheme.colors.onSurface.withAlpha(AppTheme.alpha.secondary),
                    AppTheme.colors.fill.light
                )
                null -> Triple(
                    "",
                    MaterialTheme.colors.onSurface.withAlpha(AppTheme.alpha.secondary),
                    AppTheme.colors.fill.light
                )
            }
            // An empty label, as from a null status, skips the tag entirely.
            if (extension.isNotEmpty()) {
                // 标签
                Text(
                    text = extension,
                    modifier = Modifier
                        .background(backgroundColor, RoundedCornerShape(4.dp))
                        .padding(horizontal = 4.dp, vertical = 1.5.dp),
                    color = color,
                    style = AppTheme.typography.caption
                )
            }
        }

        // The description follows the title row, 4 dp below it because of spacedBy.
        Text(
            text = payload.desc,
            color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alpha.secondary),
            style = MaterialTheme.typography.body2
        )
    }
}
