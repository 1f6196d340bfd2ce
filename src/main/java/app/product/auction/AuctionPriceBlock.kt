/*
 * Lays out labelled auction prices inside a caller's Row. AuctionPriceBlock builds an ordered list
 * of label-resource and amount pairs from the prices that are present. It renders each pair
 * through PriceItem, which sets a dimmed label beside a stronger formatted amount. Dividers go
 * between items but not after the last one.
 */
package app.product.auction

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.common.formatCurrencyWithoutSpacing
import com.netease.huajia.R
import app.theme.AppTheme
import app.ui.spacer.LineSpacerPrimary
import compose.withAlpha

@Composable
fun RowScope.AuctionPriceBlock(
    bidPrice: Long?,
    nextAvailablePrice: Long,
    floorPrice: Long?,
    deposit: Long?,
) {
    // Rebuilt only when one of the four prices changes. listOfNotNull drops the absent entries, so
    // the order stays bid, next, floor, deposit with the gaps closed. For example, bidPrice 0,
    // floorPrice 500 and deposit null yield only the next and floor items.
    val priceList = remember(bidPrice, nextAvailablePrice, floorPrice, deposit) {
        mutableStateOf(
            listOfNotNull(
                if (bidPrice != null && bidPrice != 0L) {
                    Pair(
                        R.string.bid_price_label,
                        bidPrice
                    )
                } else {
                    null
                },
                Pair(
                    R.string.next_price_label,
                    nextAvailablePrice
                ),
                floorPrice?.let {
                    Pair(
                        R.string.floor_price_label,
                        it
                    )
                },
                deposit?.let {
                    Pair(
                        R.string.deposit_label,
                        it
                    )
                },
            )
        )
    }

    priceList.value.forEachIndexed { index, item ->
        val (label, price) = item
        // Each item gets its own Row centred in the parent. Only the last gets 4dp end padding:
        // with three items, indices 0 and 1 have none and index 2 has 4dp.
        Row(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(
                    end = if (index == priceList.value.lastIndex) 4.dp else 0.dp
                ),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            PriceItem(
                label = stringResource(label),
                price = price,
            )
            // A divider follows every item except the last, so n items get n-1 dividers.
            if (index != priceList.value.lastIndex) {
                LineSpacerPrimary()
            }
        }

    }
}

/**
 * The label uses the secondary alpha and body style, and the amount uses the primary alpha and the
 * strong body style, formatted by formatCurrencyWithoutSpacing.
 */
@Composable
private fun PriceItem(
    label: String,
    price: Long,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alpha.secondary),
            style = AppTheme.text.body,
        )
        Text(
            text = price.formatCurrencyWithoutSpacing(),
            color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alpha.primary),
            style = AppTheme.text.bodyStrong,
        )
    }

}
