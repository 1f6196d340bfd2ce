package ordercomponents

import app.common.formatCurrency
import com.netease.huajia.products.model.PremiumService

/** One line of the price detail: a premium service's name and what it adds. */
data class PriceItem(val name: String, val value: String)

fun fixedPriceItemOf(item: PremiumService.AddedAmountItem) = PriceItem(item.content, "+" + item.amountCents.formatCurrency())

fun multipliedPriceItemOf(item: PremiumService.MultipliedAmountItem) = PriceItem(item.content, item.formatMultiple())
