package product.orders.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.common.formatCurrency
import com.netease.huajia.R
import com.netease.huajia.products.model.PremiumServiceConfig
import ordercomponents.PriceItem

/** Shown once the order reads paid: contact the seller, or see the order (closes the screen). */
@Composable
fun PayOrderSuccessDialog(showDialog: MutableState<Boolean>, onContactSeller: () -> Unit, onViewOrder: () -> Unit) {
    if (!showDialog.value) return
    AlertDialog(
        onDismissRequest = {},
        text = { Text(stringResource(R.string.pay_order_success)) },
        confirmButton = { TextButton(onClick = { showDialog.value = false; onViewOrder() }) { Text(stringResource(R.string.pay_view_order)) } },
        dismissButton = { TextButton(onClick = onContactSeller) { Text(stringResource(R.string.pay_contact_seller)) } },
    )
}

/** The premium services on offer, by group; a single-select group keeps one option. Confirm sends the groups as chosen. */
@Composable
fun PremiumServiceSelectDialog(
    expanded: Boolean,
    onDismiss: () -> Unit,
    groups: List<PremiumServiceSelectDialogOptionGroup>,
    config: PremiumServiceConfig?,
    calculatePrice: (List<PremiumServiceSelectDialogOptionGroup>) -> Long,
    onConfirm: (List<PremiumServiceSelectDialogOptionGroup>) -> Unit,
) {
    if (!expanded) return
    val total = remember { mutableStateOf(calculatePrice(groups)) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.premium_service)) },
        text = {
            Column {
                groups.forEach { group ->
                    Text(group.name, style = MaterialTheme.typography.titleSmall)
                    group.options.forEach { option ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Checkbox(checked = option.isSelected, onCheckedChange = { checked ->
                                if (checked && !group.isMultiSelect) group.options.forEach { it.isSelected = false }
                                option.isSelected = checked
                                total.value = calculatePrice(groups)
                            })
                            Text("${option.name} ${option.value}")
                        }
                    }
                }
                Text(total.value.formatCurrency(), style = MaterialTheme.typography.titleMedium)
            }
        },
        confirmButton = { TextButton(onClick = { onConfirm(groups) }) { Text(stringResource(R.string.confirm)) } },
    )
}

/** The bar's entrance to the premium services: how many are chosen of those offered. */
@Composable
fun PremiumServiceSelectEntrance(count: Int, selectedCount: Int, horizontalPadding: Int, onClick: () -> Unit) {
    Text(
        stringResource(R.string.premium_service_entrance, selectedCount, count),
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = horizontalPadding.dp, vertical = 8.dp),
        style = MaterialTheme.typography.bodyMedium,
    )
}

/** How the price is made: the goods' price, each premium service, the formula and the final price. */
@Composable
fun ProductPriceDetailDialog(
    visible: Boolean,
    onDismiss: () -> Unit,
    productPriceCents: Long,
    priceDescription: String,
    finalPriceCents: Long,
    items: List<PriceItem>,
) {
    if (!visible) return
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.price_detail)) },
        text = {
            Column {
                Text(productPriceCents.formatCurrency())
                items.forEach { Text("${it.name} ${it.value}") }
                Text(priceDescription)
                Text(finalPriceCents.formatCurrency(), style = MaterialTheme.typography.titleMedium)
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.confirm)) } },
    )
}
