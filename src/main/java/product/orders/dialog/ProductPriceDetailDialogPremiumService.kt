/*
 * Holds a premium service's name, value and icon resource for a price detail dialog.
 */
package product.orders.dialog

data class ProductPriceDetailDialogPremiumService(
    val name: String,
    val value: String,
    val iconRes: Int,
)
