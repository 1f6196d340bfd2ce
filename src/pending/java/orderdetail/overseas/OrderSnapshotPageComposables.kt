/*
 * Bundles the snapshot page entry points as composable lambdas. The public snapshotPageLambda goes
 * straight to SnapshotPageContent. The private summary path wraps SnapshotPageScreen in
 * AppScaffold, which fills a view model with mock data before drawing SnapshotSummaryContent.
 */
package orderdetail.overseas

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import app.layout.AppScaffold
import app.loadable.LoadState
import com.netease.huajia.product_order_detail.model.BuyerDemand
import com.netease.huajia.product_order_detail.model.OrderSnapshot
import com.netease.huajia.product_orders.ProductForOrder
import orderdetail2.OrderSnapshotViewModel

object OrderSnapshotPageComposables {
    /**
     * The padding values supplied by the scaffold are ignored.
     */
    private val snapshotPageViewModelLambda: @Composable (PaddingValues) -> Unit = { _ ->
        SnapshotPageScreen()
    }

    private val snapshotSummaryLambda: @Composable () -> Unit = { SnapshotPageSummaryContent() }

    val snapshotPageLambda: @Composable () -> Unit = { SnapshotPageDmContent() }

    @Composable
    private fun SnapshotPageDmContent() {
        SnapshotPageContent()
    }

    @Composable
    private fun SnapshotPageSummaryContent() {
        AppScaffold(
            content = snapshotPageViewModelLambda
        )
    }

    @Composable
    private fun SnapshotPageScreen() {
        val vm: OrderSnapshotViewModel = viewModel()
        // These assignments run on every recomposition. Each time they mark the state loaded and
        // replace the snapshot and the demand before the summary reads them.
        vm.toaster.loadState.value = LoadState.LOADED
        vm.orderSnapshot.value = OrderSnapshot.mockSnapshot(product = ProductForOrder.mockProduct())
        vm.buyerDemand.value = BuyerDemand("description", null)
        SnapshotSummaryContent({}, viewModel = vm)
    }
}
