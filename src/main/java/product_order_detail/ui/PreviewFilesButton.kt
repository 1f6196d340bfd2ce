package product_order_detail.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.button2.AppButtonSmall
import app.order.detail.ProductOrderFilesSelectorViewModel
import common.CommonStrings

/**
 * The product order file selector's bottom bar (written from its caller, ProductOrderFilesSelectorActivity, as the
 * other order-file selectors' bars are): 预览 runs [onClick]; the pick button closes the sheet keeping the picks, which
 * the selector then hands back (its `isMultiSelect`).
 */
@Composable
fun PreviewFilesButton(
    viewModel: ProductOrderFilesSelectorViewModel = viewModel(),
    onClick: () -> Unit,
) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(stringResource(CommonStrings.preview), Modifier.clickable(onClick = onClick))
        AppButtonSmall("${stringResource(CommonStrings.selectAction)}(${viewModel.selectedFiles.size})") {
            viewModel.isMultiSelect = true
            viewModel.loading.value = false
        }
    }
}
