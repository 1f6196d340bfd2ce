/*
 * Lays out a full-width column of label and value rows: the goods price, the service fee, an
 * optional coupon row with its remark, and the total to pay. Each row goes through the private
 * Line helper, which places the label at the start and the caller's content at the far end.
 */
package io

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.common.formatCurrency
import com.netease.huajia.R

/** The order's price lines: the goods' price (with the premium services chosen), the service fee, the coupon, the amount to pay. */
@Composable
fun OrderPriceDetailBlock(
    productPriceCents: Long,
    selectedPremiumCount: Int,
    onProductPriceClick: () -> Unit,
    feeDescription: String,
    feeTip: String?,
    payableAmountCents: Long,
    couponContent: (@Composable RowScope.() -> Unit)? = null,
    couponRemark: String? = null,
    couponName: String? = null,
    serviceFeeRate: String? = null,
    contentPadding: PaddingValues = PaddingValues(),
) {
    Column(modifier = Modifier.fillMaxWidth().padding(contentPadding)) {
        // The price row only reacts to taps when at least one premium service is chosen, so with a
        // count of zero or less onProductPriceClick is never invoked from here.
        Line(stringResource(R.string.order_product_price), Modifier.clickable(enabled = selectedPremiumCount > 0, onClick = onProductPriceClick)) {
            Text(productPriceCents.formatCurrency())
        }
        // A null serviceFeeRate leaves just the resource label; a rate of "5%" makes the label the
        // fee text followed by " 5%".
        Line(listOfNotNull(stringResource(R.string.order_service_fee), serviceFeeRate).joinToString(" ")) {
            // A null tip and blank parts are dropped before joining, so an empty feeTip adds no
            // stray trailing space.
            Text(listOfNotNull(feeDescription, feeTip).filter { it.isNotBlank() }.joinToString(" "))
        }
        // The coupon line and its remark appear only when couponContent is given; without it,
        // couponName and couponRemark are ignored, and a null name falls back to the select-coupon
        // text.
        if (couponContent != null) {
            Line(couponName ?: stringResource(R.string.coupon_select), content = couponContent)
            couponRemark?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
        }
        Line(stringResource(R.string.total)) { Text(payableAmountCents.formatCurrency()) }
    }
}

@Composable
private fun Line(label: String, modifier: Modifier = Modifier, content: @Composable RowScope.() -> Unit) {
    // SpaceBetween pushes the label to the start and the content to the end, and the caller's
    // modifier comes first so its click area covers the whole padded row.
    Row(modifier = modifier.fillMaxWidth().padding(vertical = 6.dp), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, style = MaterialTheme.typography.bodyMedium)
        Row(content = content)
    }
}
