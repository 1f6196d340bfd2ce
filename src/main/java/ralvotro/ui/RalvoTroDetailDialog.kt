/*
 * Connects the goods detail view model to the SKU selector dialog. It reads the detail payload,
 * loading flag, quantity, selected SKU and selected kind, then passes them into the dialog. A
 * selection writes the SKU's spec combination and the quantity back into the view model.
 */
package ralvotro.ui

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ralvotro.detail.RalvoTroDetailViewModel as PhysicalGoodsDetailViewModel

@Composable
fun RalvoTroDetailDialogUI(
    viewModel: PhysicalGoodsDetailViewModel = viewModel(),
) {
    val payload = viewModel.detailPayload.value
    val goods = payload?.ralvoTro
    val loading = viewModel.loading.value
    val quantity = viewModel.quantity.value

    val selectedSku = viewModel.findSelectedSku()
    val skuSheetType = viewModel.selectedKind

    val specTypes = goods?.specsList
    val skus = goods?.skuList

    // The dialog is shown while loading is true, and its dismiss callback sets loading to false.
    skuSelectorDialog(
        showDialog = loading,
        selectedQuantity = quantity,
        sku = selectedSku,
        productType = skuSheetType,
        specsList = skus,
        skuList = specTypes,
        onSelected = { sku, qty ->
            viewModel.selectedSpecs.value = sku.specsCombination
            viewModel.quantity.value = qty
        },
        setShouldShowToFalse = { viewModel.loading.value = false }
    )
}
