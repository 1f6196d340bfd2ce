/*
 * Shows the unknown-order-status dialog while the view model's loading state is true; DialogLayout
 * only forwards to the private layout, which passes that state in and clears it on dismiss.
 */
package app.lordaza

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewmodel.compose.viewModel
import product.orders.dialog.showUnknownOrderStatusDialog
import penalty.vm.PenaltyOrderViewModel

@Composable
private fun DialogLayoutInternal(viewModel: PenaltyOrderViewModel = viewModel()) {

    // The dialog reads and writes this same state, so dismissing it also sets loading to false.
    val showDialog = viewModel.loading
    showUnknownOrderStatusDialog(
        shouldShow = showDialog,
        onDismiss = {
            hideDialog(showDialog)
        },
    )
}

private fun hideDialog(showDialog: MutableState<Boolean>) {
    showDialog.value = false
}

@Composable
fun DialogLayout(viewModel: PenaltyOrderViewModel = viewModel()) {
    DialogLayoutInternal(viewModel)
}
