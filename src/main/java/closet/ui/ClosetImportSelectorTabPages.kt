/*
 * Renders two paged selection lists backed by the order selector's view model: bought product
 * orders and projects. Each row shows a thumbnail, a name, an optional seller and price, and a
 * checked mark found by order id in the view model's selectedItems. Both lists share one wrapper
 * that adds an empty layout, and one row layout.
 */
package closet.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.common.formatCurrencyValue
import app.image.Thumbnail
import app.layout.ListPageLoader
import app.theme.AppTheme
import closet.vm.OrderSelectorViewModel

// The order selector's two tab pages, which `OrderSelectorPage` names and no file holds: the bought product orders
// and the published projects, each a paged list whose rows toggle the order in the view model's selection.

@Composable
fun ClosetProductOrdersSelectorPage(viewModel: OrderSelectorViewModel = viewModel()) {
    val orders = viewModel.ordersFlow.collectAsLazyPagingItems()
    // Checked when any selected item carries this order's id; a tap passes the order to addOrder.
    SelectorList(orders) { order ->
        OrderRow(
            checked = viewModel.selectedItems.any { it.orderId == order.orderId },
            cover = order.lastImageOrderFile?.url,
            name = order.productOriginalSnapshot.name,
            seller = order.seller?.name,
            priceCents = order.resultPriceCents,
            onClick = { viewModel.addOrder(order) },
        )
    }
}

@Composable
fun closetProjectSelectorPage(viewModel: OrderSelectorViewModel = viewModel()) {
    val projects = viewModel.projectsFlow.collectAsLazyPagingItems()
    SelectorList(projects) { state ->
        val project = state.getProject()
        // A project without an order is never checked and has no seller or price; its cover falls
        // back from the order's last image file to the project's own cover.
        OrderRow(
            checked = project.order?.id.let { id -> id != null && viewModel.selectedItems.any { it.orderId == id } },
            cover = project.order?.lastImageOrderFile?.url ?: project.cover?.url,
            name = project.commission.name,
            seller = project.order?.selectedArtist?.name,
            priceCents = project.order?.payPriceCents,
            onClick = { viewModel.addProject(state) },
        )
    }
}

@Composable
private fun <T : Any> SelectorList(items: LazyPagingItems<T>, row: @Composable (T) -> Unit) {
    ListPageLoader(items) {
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // Reading items[index] lets the paging library load further pages; a null placeholder
            // renders nothing.
            items(items.itemCount) { index -> items[index]?.let { row(it) } }
        }
        // Shown only after the refresh has reached its end with zero items, not while the first
        // page loads.
        if (items.loadState.refresh.endOfPaginationReached && items.itemCount == 0) emptyLayout()
    }
}

@Composable
private fun OrderRow(checked: Boolean, cover: String?, name: String, seller: String?, priceCents: Long?, onClick: () -> Unit) {
    // itemCard receives the checked mark and takes the tap for the whole row through
    // onItemClicked.
    itemCard(checked = checked, onItemClicked = onClick) {
        Row(modifier = Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            Thumbnail(url = cover, width = 56.dp, defaultHeight = 56.dp)
            Column(modifier = Modifier.padding(start = 10.dp)) {
                Text(text = name, style = AppTheme.text.body1, maxLines = 1)
                seller?.let { Text(text = it, style = AppTheme.text.caption, maxLines = 1) }
                // The price line is omitted when there is no cents value; otherwise it is a ¥
                // prefix before formatCurrencyValue's text.
                priceCents?.let { Text(text = "¥" + formatCurrencyValue(it), style = AppTheme.text.body2) }
            }
        }
    }
}
