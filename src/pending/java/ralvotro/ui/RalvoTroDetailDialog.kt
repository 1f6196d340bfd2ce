package ralvotro.ui

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import viewmodel.PhysicalGoodsDetailViewModel

@Composable
fun RalvoTroDetailDialogUI(
    viewModel: PhysicalGoodsDetailViewModel = viewModel(),
) {
    val payload = viewModel.detailPayload.value
    val goods = payload?.b()
    val loading = viewModel.loading.value
    val quantity = viewModel.quantity.value

    val selectedSku = viewModel.findSelectedSku()
    val skuSheetType = viewModel.selectedKind

    val specTypes = goods?.k()
    val skus = goods?.m()

    skuSelectorDialog(
        loading = loading,
        quantity = quantity,
        sku = selectedSku,
        kind = skuSheetType,
        specTypes = specTypes,
        skuList = skus,
        onSkuSelected = { sku, qty ->
            viewModel.selectedSpecs.value = sku.h()
            viewModel.quantity.value = qty
        },
        onDismiss = { viewModel.loading.value = false }
    )
}
