/*
 * Receives filtered back-navigation events and decides for each whether to reload the paged list,
 * based on the view model's selected main tab and, for the domestic tab, its status filter.
 */
package product.management.ui

import androidx.paging.compose.LazyPagingItems
import app.product.model.PublishStatus
import app.product.state.ProductListTab
import app.product.state.ProductManageRouteEvent
import com.netease.huajia.product_management.ProductManagementViewModel
import com.netease.huajia.product_management.ProductManagementViewModel.ProductWithOvsInfo
import kotlinx.coroutines.flow.FlowCollector

// Refreshes the list when coming back while a tab showing unpublished products is selected.
internal class productStatusCollector(
    private val viewModel: ProductManagementViewModel,
    private val pagingItems: LazyPagingItems<ProductWithOvsInfo>
) : FlowCollector<ProductManageRouteEvent.RouteBackEvent> {
    override suspend fun emit(value: ProductManageRouteEvent.RouteBackEvent) {
        // The tab is read at emit time rather than at construction, so tab switches made later
        // still count.
        val current = viewModel.getUiState().currentMainTabId.value

        val isUnpublishedTab = current == ProductListTab.UNPUBLISHED.id
        // The domestic tab qualifies only while its status filter is unpublished; both checks
        // compare ids.
        val isDomesticUnpublishedTab = current == ProductListTab.DOMESTIC.id &&
                viewModel.getDataSource().selectedStatus.value.id == PublishStatus.UNPUBLISHED.id
        if (isUnpublishedTab || isDomesticUnpublishedTab) {
            pagingItems.refresh()
        }
    }
}
