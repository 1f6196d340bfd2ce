/*
 * Shows a product's formatted price in the primary colour, followed on the same row by optional
 * deal-price and sales labels. The two optional values become localized strings held in state
 * remembered against dealPrice and salesCount. Only the non-null values are listed, with the deal
 * price first. The secondary labels sit in an inner row, separated by thin vertical dividers.
 */
package product.management.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.common.formatWithSymbol
import app.theme.AppTheme
import product.manage.StringResources

@Composable
fun ProductPriceAndSaleInfo(
    price: Long,
    currencySymbol: String,
    dealPrice: Long?,
    salesCount: Long?,
) {
    val context = LocalContext.current
    // The price text is always drawn, with 12 dp of top padding on the row.
    Row(modifier = Modifier.padding(top = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(
            price.formatWithSymbol(currencySymbol),
            color = MaterialTheme.colors.primary,
            style = AppTheme.text.subtitle1
        )

        // dealPrice is inserted as the raw number, while salesCount goes through formatCount; both
        // are preceded by a narrow no-break space.
        val priceAndSaleList = remember(dealPrice, salesCount) {
            mutableStateOf(
                listOfNotNull(
                    dealPrice?.let {
                        context.getString(
                            StringResources.dealPriceFormat,"\u202f${it}"
                        )
                    },
                    salesCount?.let {
                        context.getString(
                            StringResources.salesCountFormat,"\u202f${it.formatCount()}"
                        )
                    },
                )
            )
        }

        // When both optional values are null, only the price is drawn.
        if (priceAndSaleList.value.isNotEmpty()) {
            Row(modifier = Modifier.padding(start = 6.dp)) {
                for (textIndex in priceAndSaleList.value.indices) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            priceAndSaleList.value[textIndex],
                            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                            style = AppTheme.text.body2
                        )
                    }
                    // A divider goes only between the two labels: a 1 by 6 dp bar at 12 percent
                    // onSurface alpha, with 4 dp on each side.
                    if (textIndex != priceAndSaleList.value.lastIndex) {
                        Spacer(
                            modifier = Modifier
                                .padding(start = 4.dp, end = 4.dp)
                                .background(AppTheme.colors.onSurface.copy(alpha = 0.12f))
                                .width(1.dp)
                                .height(6.dp)
                        )
                    }
                }
            }
        }
    }
}
