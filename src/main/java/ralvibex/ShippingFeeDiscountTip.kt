/*
 * Shows a single-line caption announcing a shipping fee discount, and renders nothing when there
 * is no discount.
 */
package ralvibex

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import app.common.formatCurrencyWithoutSpacing
import app.theme.AppTheme
import com.netease.huajia.R
import compose.withAlpha

@Composable
fun ShippingFeeDiscountTip(discount: Long?, modifier: Modifier = Modifier) {
    // Null and zero both count as no discount and emit nothing; any other value, negative
    // included, is formatted as currency and placed into the string resource.
    if (discount == null || discount == 0L) return
    val discountText =
        stringResource(R.string.shipping_fee_discount_tip, discount.formatCurrencyWithoutSpacing())
    Text(
        discountText,
        modifier,
        color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = AppTheme.text.caption
    )
}
