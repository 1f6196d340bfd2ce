/*
 * Preview-only entry points for the order snapshot page. One renders the page with its default
 * view model. The other wraps it in the app scaffold and first fills a view model with sample
 * product and buyer-demand data.
 */
package product_order_detail.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.viewModel
import com.netease.huajia.product_order_detail.model.BuyerDemand
import com.netease.huajia.product_order_detail.model.OrderSnapshot
import com.netease.huajia.product_orders.ProductForOrder
import orderdetail2.OrderSnapshotViewModel
import app.layout.AppScaffold

object OrderSnapshotPageComposables {
    @Preview
    @Composable
    fun contentPreview() {
        OrderSnapshotPage()
    }

    @Preview
    @Composable
    fun scaffoldPreview() {
        AppScaffold { padding -> viewModelPreview(padding) }
    }

    @Composable
    private fun viewModelPreview(padding: PaddingValues) {
        val viewModel = viewModel<OrderSnapshotViewModel>()
        // These writes run during composition, so each recomposition sets the sample values again
        // before the page reads them.
        viewModel.orderSnapshot.value =
            OrderSnapshot.create(product = ProductForOrder.create())
        viewModel.buyerDemand.value = BuyerDemand("description", null)
        OrderSnapshotPage(viewModel = viewModel)
    }
}
