/*
 * Shows the on-sale product list and reloads it when a route-back event arrives. Paged products
 * and extras both come from the view model: extras feed the list header with an optional sale link
 * and the publish limit tip, and each row is drawn by OnSaleProduct. One long-lived effect takes
 * route-back events from the view model's event channel and passes each to handleEvent, which
 * checks the current tab and status filter before refreshing.
 */
package product.management.ui

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.product.model.PublishStatus
import app.product.state.ProductListTab
import app.product.state.ProductManageRouteEvent
import app.route.WebNavigator
import com.netease.huajia.product_management.ProductManagementViewModel
import com.netease.huajia.product_management.ProductManagementViewModel.ProductWithOvsInfo
import com.netease.huajia.product_management.model.ProductsExtras
import kotlinx.coroutines.flow.filterIsInstance
import product.manage.StringResources

@Composable
fun OnSalePage(viewModel: ProductManagementViewModel = viewModel()) {
    // The same LazyPagingItems instance is used by the list and captured by the event collector,
    // so a refresh from an event reloads what is on screen.
    val products = viewModel.getCreatePagingFlow().collectAsLazyPagingItems()
    val extras by viewModel.getProductsExtras().observeAsState()
    // Keyed on Unit, the collector starts once when the page enters composition and is cancelled
    // when it leaves, so route-back events sent while the page is gone are not handled here.
    LaunchedEffect(Unit) {
        viewModel.getEventChannel().filterIsInstance<ProductManageRouteEvent.RouteBackEvent>()
            .collect { handleEvent(viewModel, products, it) }
    }
    val context = LocalContext.current
    // Until the LiveData emits, extras is null, so the header has no link and the tip bar receives
    // a null limit.
    val ovsUrl = extras?.ovsProductSaleUrl
    // The link button is shown only when a sale URL exists, over the list's header.
    ProductList(
        products = products,
        emptyPageDes = stringResource(StringResources.on_sale_page_title),
        header = {
            Column {
                if (ovsUrl != null) OnSaleLinkButton(context, ovsUrl)
                ProductListContent(extras)
            }
        }
    ) { index, item ->
        ProductOpRow(viewModel, index, item)
    }
}

@Composable
private fun OnSaleLinkButton(context: Context, url: String) {
    OvsProductManagementEntry(modifier = Modifier.padding(bottom = 12.dp), onClicked = {
        openLink(context, url)
    })
}

private fun openLink(context: Context, url: String) {
    WebNavigator.open(context, url)
}

@Composable
private fun ColumnScope.ProductListContent(extras: ProductsExtras?) {
    ManagementPublishLimitTipBar(extras?.publishLimit)
}

@Composable
private fun ProductOpRow(
    viewModel: ProductManagementViewModel,
    index: Int,
    item: ProductWithOvsInfo
) {
    OnSaleProduct(item, viewModel)
}

// Reloads the list when the on-sale tab, or the domestic tab filtered to on-sale products, is selected.
private fun handleEvent(
    viewModel: ProductManagementViewModel,
    products: LazyPagingItems<ProductWithOvsInfo>,
    event: ProductManageRouteEvent.RouteBackEvent,
) {
    val tabId = viewModel.getUiState().currentMainTabId.value
    // Tab ids other than on-sale and domestic match no branch, so the event is ignored.
    when (tabId) {
        ProductListTab.ON_SALE.id -> products.refresh()
        ProductListTab.DOMESTIC.id -> {
            // The filter is read when the event arrives, not when the page was composed.
            val status = viewModel.getDataSource().selectedStatus.value
            // The domestic tab holds products of several statuses, so a route-back refreshes it
            // only while its filter is on-sale.
            if (status.id == PublishStatus.ON_SALE.id) {
                products.refresh()
            }
        }
    }
}
