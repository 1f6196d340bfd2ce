/*
 * Shows the oversea product list as a paged list whose publish status the user picks from a
 * selector bar. The selected status in vm.publishStatusState drives the title, the optional header
 * and which item composable each row uses. Changing the status or receiving a route-back event
 * while this tab is current refreshes the paged items so they are fetched again.
 */
package oversea

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.paging.compose.collectAsLazyPagingItems
import app.layout.Tab
import app.product.model.PublishStatus
import app.product.state.ProductListTab
import app.product.state.ProductManageRouteEvent
import app.product.state.ProductOverseaState
import com.netease.huajia.product_management.ProductManagementViewModel
import com.netease.huajia.product_management.model.ProductsExtras
import kotlinx.coroutines.flow.filterIsInstance
import strings.StringResources
import product.management.ui.OnSaleProduct
import components.PublishStatusSelectorBar
import product.management.ui.ProductList
import product.management.ui.UnpublishedProduct
import components.showPublishLimitTip

@Composable
fun ProductOverseaPage(viewModel: ProductManagementViewModel) {
    // The pager, status list, selected status and extras come from eventChannelScope, while route
    // events, the current tab and row composables use the outer viewModel.
    val vm = viewModel.eventChannelScope
    val products = vm.pagerFlow.collectAsLazyPagingItems()
    val context = LocalContext.current
    // Reload the list on a route-back event while the oversea tab is the current one.
    LaunchedEffect(Unit) {
        // LaunchedEffect keyed on Unit starts this collection once and keeps it for as long as the
        // page stays composed.
        viewModel.eventChannel.filterIsInstance<ProductManageRouteEvent.RouteBackEvent>().collect {
            if (viewModel.uiState.currentTab().value == ProductListTab.OVERSEA.id) {
                products.refresh()
            }
        }
    }
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val tabs = remember { derivedStateOf {
            // Status ids become strings for Tab and are parsed back with toInt on selection, and
            // each label is resolved through the context.
            vm.publishStatuses.map {
                Tab(id = it.id.toString(), name = context.getString(it.textRes))
            }
        } }
        PublishStatusSelectorBar(tabs = tabs.value, selectedId = vm.publishStatusState.value.id.toString(), onTabSelected = {
            val newStatus = vm.publishStatuses.firstOrNull { s -> s.id == it.id.toInt() }!!
            vm.publishStatusState.value = newStatus
            products.refresh()
        })
        // A null status falls back to the unpublished title.
        val title = stringResource(id = when (vm.publishStatusState.value) {
            PublishStatus.ON_SALE -> {
                StringResources.onSaleTitle
            }
            PublishStatus.UNPUBLISHED, null -> {
                StringResources.unpublishedTitle
            }
        })
        // Only ON_SALE gets a header, and the nullable cast gives a null publish limit when no
        // extras are loaded.
        ProductList(products, title, header = when (vm.publishStatusState.value) {
            PublishStatus.ON_SALE -> {
                {
                    val extras = vm.extrasState.value
                    showPublishLimitTip((extras as ProductsExtras?)?.publishLimit)
                }
            }
            PublishStatus.UNPUBLISHED, null -> null
        }) { index, productOp ->
            when (vm.publishStatusState.value) {
                PublishStatus.ON_SALE -> {
                    OnSaleProduct(productOp = productOp, viewModel = viewModel)
                }
                PublishStatus.UNPUBLISHED -> {
                    // Here productsExtras must hold a ProductsExtras, since this cast is non-null
                    // and throws otherwise.
                    UnpublishedProduct(
                        productOp = productOp,
                        viewModel = viewModel,
                        extras = viewModel.productsExtras.value as ProductsExtras
                    )
                }
                // A null status renders no rows, although the title still reads as unpublished.
                null -> {}
            }
        }
    }
}
