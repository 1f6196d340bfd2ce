/*
 * Renders the page's two dialogs from PeltaDexViewModel state. A confirm dialog is gated by
 * loading.firstFlag and calls clearUnWinRollProducts with the composition's Context. A sort-order
 * dialog is visible while loading.secondFlag is true. It maps each sort type to a
 * SortOrderTypeItem using its value as id and its title as name. A selection is mapped back by id,
 * and dismissal writes false to secondFlag.
 */
package app.peltadex.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.peltadex.viewmodel.PeltaDexViewModel
import sortorder.SortOrderDialog
import sortorder.SortOrderTypeItem

object PeltaDexDialogPanel {

    @Composable
    fun showDialogPanel(viewModel: PeltaDexViewModel) {
        DialogPanel(viewModel)
    }

    @Composable
    private fun DialogPanel(viewModel: PeltaDexViewModel) {
        // The Context is read during composition so the confirm callback can capture it for
        // clearUnWinRollProducts.
        val context = LocalContext.current
        ClearNotWinRollProductsConfirmDialog(
            shouldShow = viewModel.loading.firstFlag,
            clearNotWinRollProducts = { onConfirm(viewModel, context) }
        )
        SortOrderDialog(
            visible = viewModel.loading.secondFlag.value,
            setShouldShowToFalse = { onDismiss(viewModel) },
            selectedItem = viewModel.sortType.value?.run {
                SortOrderTypeItem(id = value, name = title)
            },
            selectableItems = viewModel.sortTypes.value.map { SortOrderTypeItem(id = it.value, name = it.title) },
            onItemSelected = { onSortSelected(viewModel, it) }
        )
    }

    private fun onConfirm(viewModel: PeltaDexViewModel, context: Context) {
        viewModel.clearUnWinRollProducts(context)
    }

    private fun onDismiss(viewModel: PeltaDexViewModel) {
        // Dismissal only clears the flag that drives the dialog's visible parameter.
        viewModel.loading.secondFlag.value = false
    }

    private fun onSortSelected(viewModel: PeltaDexViewModel, sortType: SortOrderTypeItem) {
        // The lookup uses the item id; if no sort type has that value, the selection is ignored,
        // and with duplicate values the first match wins.
        viewModel.sortTypes.value.firstOrNull { it.value == sortType.id }?.let {
            // Nothing is set or refreshed when the chosen value equals the current sort type's value.
            if (it.value != viewModel.sortType.value?.value) {
                viewModel.sortType.value = it
                // The new sort type is stored before the refresh is requested.
                viewModel.refreshPage()
            }
        }
    }
}
