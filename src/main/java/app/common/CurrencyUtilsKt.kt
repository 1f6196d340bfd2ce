/*
 * Cent amounts become display strings through PriceFormatter, with the symbol taken from the
 * default site or an overseas flag. Decimal amounts convert back into cents.
 */
package app.common

import app.price.PriceFormatter
import kotlin.math.roundToLong
import sitetype.DefaultSiteProvider
import sitetype.SiteType

fun Long.formatWithSymbol(symbol: String): String =
    PriceFormatter.formatWithSymbol(this, symbol)

fun Long.formatCurrencyWithOvs(ovs: Boolean): String =
    formatWithSymbol(PriceFormatter.currencySymbol(ovs))

fun String.formatCurrencyTextWithOvs(ovs: Boolean): String =
    PriceFormatter.formatCnyOversea(this, ovs)

fun currencySymbol(): String {
    // There is no else branch, so any new SiteType must get a symbol here.
    return when (DefaultSiteProvider.defaultSite) {
        SiteType.HUAJIA -> "¥"
        SiteType.DRAW_MARKET -> "$"
    }
}

fun Long.formatCurrency(): String =
    PriceFormatter.formatWithSymbol(this, currencySymbol())

/**
 * Always uses ¥, whatever the default site is.
 */
fun String.formatCurrencyText(): String =
    PriceFormatter.prefixSymbol(this, "¥")

fun Long.formatCurrencyValue(): String =
    PriceFormatter.formatCents(this)

@JvmName("formatCurrencyValueOf")
fun formatCurrencyValue(priceCents: Long): String = priceCents.formatCurrencyValue()

fun Long.formatCurrencyWithoutSpacing(): String =
    PriceFormatter.formatWithSymbol(this, currencySymbol(), "")

/**
 * Halves round up: 0.125 gives 12.5, then 13.
 */
fun Double.toCents(): Long {
    return (this * 100).roundToLong()
}

fun String.toCents(): Long = this.toDouble().toCents()
fun String.toCentsOrNull(): Long? = this.toDoubleOrNull()?.toCents()
/**
 * Clears the cent digits below the kept places: 12345 with 0 places gives 12300 and with 1 gives
 * 12340, while 2 or more leave it unchanged.
 */
fun Long.truncateDecimals(decimalPlaces: Int): Long {
    val position = (2 - decimalPlaces).coerceAtLeast(0)
    var factor = 1
    repeat(position) { factor *= 10 }
    return this / factor * factor
}
