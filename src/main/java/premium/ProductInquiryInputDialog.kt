package premium

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.price.PriceFormatter
import com.netease.huajia.R
import com.netease.huajia.products.model.PremiumServiceDM
import product.inquiry.ProductInquiryInputDialogState

/** The inquiry's input, as its state holds it: scope, extras, price, finish time, remark, files; submit or close. */
@Composable
fun ProductInquiryInputDialog(
    premiumService: PremiumServiceDM?,
    minPrice: Long?,
    maxPrice: Long?,
    isBuyer: Boolean,
    inputState: ProductInquiryInputDialogState,
    onPickMedia: () -> Unit,
    onPickVideo: () -> Unit,
    onSubmit: () -> Unit,
) {
    if (!inputState.visible.value) return
    val close = { inputState.visible.value = false }
    Dialog(onDismissRequest = close) {
        Column(
            Modifier.fillMaxWidth().background(MaterialTheme.colors.surface).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            val scope = premiumService?.let { inputState.findSelectedOption(it) }
            Text(scope?.authorizationScopeDesc.orEmpty())
            premiumService?.let { service ->
                inputState.getSelectedExtras(service).forEach { (option, count) -> Text("${option.name} × $count") }
            }
            val price = inputState.priceCents.value
            if (price != null) Text(PriceFormatter.formatCents(price))
            else if (minPrice != null && maxPrice != null) {
                Text("${PriceFormatter.formatCents(minPrice)} - ${PriceFormatter.formatCents(maxPrice)}")
            }
            Text(inputState.remarks.value)
            Text(stringResource(R.string.inquiry_files_count, inputState.items.size))
            if (isBuyer) {
                Row {
                    TextButton(onClick = onPickMedia) { Text(stringResource(R.string.inquiry_pick_image)) }
                    TextButton(onClick = onPickVideo) { Text(stringResource(R.string.inquiry_pick_file)) }
                }
            }
            Row {
                TextButton(onClick = close) { Text(stringResource(R.string.cancel)) }
                TextButton(
                    onClick = {
                        inputState.submitting.value = true
                        onSubmit()
                    },
                    enabled = !inputState.submitting.value,
                ) { Text(stringResource(R.string.confirm)) }
            }
        }
    }
}
