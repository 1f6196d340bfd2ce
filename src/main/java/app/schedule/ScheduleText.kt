/*
 * Formats schedule counts and prices for display.
 */
package app.schedule

import app.common.formatCurrencyValue
import app.price.PriceFormatter

fun formatCount(count: Int): String {
    // Caps large counts, so 100 shows as "99+".
    return if (count > 99) "99+" else "$count"
}

fun formatPrice(priceCents: Long, ovs: Boolean): String {
    // Integer division drops cents, so 999,999 cents (9,999 units) still uses formatCurrencyValue.
    val price = priceCents / 100
    return "${PriceFormatter.currencySymbol(ovs)}\u202F" + if (price >= 10_000L) {
        PriceFormatter.formatThousands(price)
    } else {
        priceCents.formatCurrencyValue()
    }
}
