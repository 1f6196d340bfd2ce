/*
 * Turns an auction's deposit, reserve and interception amounts into up to three labelled strings
 * and shows them in a wrapping row with a faint divider between neighbours. The strings are
 * collected in a fixed order (deposit, reserve, interception), and any that don't apply are
 * dropped. When none apply, nothing is drawn.
 */
package product.management.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.common.formatCurrencyWithoutSpacing
import app.theme.AppTheme
import app.ui.spacer.LineSpacer
import com.google.accompanist.flowlayout.FlowRow
import com.netease.huajia.products.model.ProductGoodsAuctionInfo
import com.netease.huajia.R as Res

@Composable
fun ProductAuctionPriceInfo(goodsAuctionInfo: ProductGoodsAuctionInfo, modifier: Modifier = Modifier) {
    // A deposit yields a line only when it is non-null and non-zero. Reserve and interception are
    // skipped only when null, so a reserve of 0 still shows.
    val depositCents = goodsAuctionInfo.depositCents
    // Amounts are prefixed with a narrow no-break space
    val depositText =
        if (depositCents != null && depositCents != 0L) stringResource(
            Res.string.my_products_product_price_deposit,
            "\u202F" + depositCents.formatCurrencyWithoutSpacing()
        ) else null
    val reservePriceText = goodsAuctionInfo.reservePriceCents?.let { stringResource(Res.string.my_products_product_price_reserve_price,"\u202F" + it.formatCurrencyWithoutSpacing()) }
    val interceptionPriceText = goodsAuctionInfo.interceptionPriceCents?.let{ stringResource(Res.string.my_products_product_price_interception_price,"\u202F" + it.formatCurrencyWithoutSpacing())}
    // Keyed on the three strings, so the list is rebuilt whenever any of them changes, for example
    // after a locale or data update.
    val priceLines = remember(depositText, reservePriceText, interceptionPriceText) {
        mutableStateOf(
            listOfNotNull(
                depositText,
                reservePriceText,
                interceptionPriceText
            )
        )
    }
    if (priceLines.value.isNotEmpty()) {
        // Each Row holds its text plus its trailing divider, so FlowRow wraps them as one unit and
        // a divider never starts a new line alone.
        FlowRow(modifier = modifier) {
            priceLines.value.forEachIndexed { index, line ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = line,
                        color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                        style = AppTheme.text.caption
                    )
                    // The divider goes only between items. For example, with only deposit and
                    // interception present, lastIndex is 1, so just the deposit line gets a
                    // divider after it.
                    if (index != priceLines.value.lastIndex){
                        LineSpacer(
                            modifier = Modifier.padding(horizontal = 6.dp),
                            color = AppTheme.colors.onSurface.copy(alpha = 0.12f)
                        )
                    }
                }
            }
        }
    }
}
