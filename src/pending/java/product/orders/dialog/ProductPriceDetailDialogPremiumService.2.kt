/*
 * Holds one premium-service row's name, formatted value and icon resource.
 */
package product.orders.dialog

import androidx.annotation.DrawableRes

class ProductPriceDetailDialogPremiumService(
    val name: String,
    val value: String,
    @DrawableRes val iconRes: Int
)
