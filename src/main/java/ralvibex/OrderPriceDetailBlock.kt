/*
 * Renders a price breakdown with three rows: the order total with an optional note, the discount
 * with an optional tag, click handler and shipping tip, and a lighter shipping fee row. Each
 * amount arrives as a Long cent value and is formatted with formatCurrency before it is shown. The
 * caller's modifier comes before the surface background and padding, so any outer spacing it sets
 * sits outside the background.
 */
package ralvibex

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.common.formatCurrency
import app.theme.AppTheme
import com.netease.huajia.R
import compose.withAlpha

/**
 * Only the discount row gets onClick, and a null note, tag or tipCents is passed on unchanged.
 */
@Composable
fun OrderPriceDetailBlock(
    totalCents: Long,
    discountCents: Long,
    freightCents: Long,
    modifier: Modifier = Modifier,
    note: String? = null,
    tag: String? = null,
    tipCents: Long? = null,
    onClick: (()-> Unit)? = null,
    padding: PaddingValues = PaddingValues(vertical = 6.dp),
) {
    // The background is drawn before padding is applied, so the default 6 dp vertical inset stays
    // inside the surface color.
    Column(
        modifier = modifier
            .background(MaterialTheme.colors.surface)
            .padding(padding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        OrderParamItemRow(
            title = stringResource(R.string.orders_total),
            subtitle = note,
            value = (totalCents).formatCurrency(),
            textStyle = AppTheme.text.body,
        )
        // Uses valueContent rather than value so the amount and the tip can share one Row.
        OrderParamItemRow(
            title = stringResource(R.string.discount),
            subtitle = tag,
            onClick = onClick,
            // Discount amount on one line, followed by the shipping fee discount tip
            valueContent = {
                Row(
                    modifier = Modifier.weight(1f, false),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // With maxLines 1 and ellipsis, a long amount is cut short rather than
                    // wrapped, and alignByBaseline lines it up with the tip text.
                    Text(
                        text = (discountCents).formatCurrency(),
                        color = MaterialTheme.colors.onSurface,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.text.body,
                        modifier = Modifier.alignByBaseline(),
                    )
                    // weight(1f, fill = false) lets the tip take only the width left over without
                    // stretching to fill it, and the 4 dp start padding keeps it apart from the
                    // amount.
                    ShippingFeeDiscountTip(
                        tipCents,
                        Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                            .alignByBaseline()
                            .weight(1f, fill = false),
                    )
                }
            }
        )
        // The caption style and secondary alpha make the shipping fee read lighter than the two
        // rows above it.
        OrderParamItemRow(
            title = stringResource(R.string.orders_shipping_fee),
            value = (freightCents).formatCurrency(),
            color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
            textStyle = AppTheme.text.caption,
        )
    }
}
