/*
 * Holds the price-entry state of a product listing form: typed price and salary texts,
 * server-calculated cent amounts, service-fee details, a USD exchange rate, and auction reserve,
 * buyout and deposit fields. Text fields are parsed lazily into cents. Display strings prefer a
 * "calculating" label, then calculated values, then an empty string or a currency placeholder. As
 * an immutable data class, it changes only through copy, which builds a new instance with fresh
 * lazies and recomputed display texts.
 */
package product.listing

import app.common.formatCurrencyValue
import app.common.formatCurrencyWithOvs
import app.common.toCentsOrNull
import app.order.file.PayType
import app.price.PriceFormatter
import com.netease.huajia.products.model.UsdExchangeRate
import listing.settings.ProductListingSettings

data class ProductPriceUIState(
    val ovs: Boolean = false,
    val productPriceText: String = "",
    val actualSalaryText: String = "",
    val calculateProductPriceCents: Long? = null,
    val calculateActualSalaryCents: Long? = null,
    val serviceFeeType: PayType = PayType.SELLER_PAY,
    val serviceFeePercent: String? = null,
    val serviceFeeCents: Long? = null,
    val serviceFeeBeforeBigAmountDiscountCents: Long? = null,
    val bigAmountServiceFeeDesc: String? = null,
    val bigAmountServiceFeeTip: String? = null,
    val priceTips: String? = null,
    val shouldShowServiceFeeBlock: Boolean = ProductListingSettings.serviceFeeOptionPermission,
    val hasSelectedSellerBearServiceFee: Boolean = false,
    val isCalculating: Boolean = false,

    val usdExchangeRate: UsdExchangeRate? = null,

    val auctionReservePriceCnyText: String = "",
    val auctionBuyoutPriceOpen: Boolean = true,
    val auctionBuyoutPriceCnyText: String = "",
    val auctionDepositPercentValue: String? = null,
    val auctionDepositCents: Long? = null,
    val auctionDepositCentsLimitMin: Long? = null,
    val auctionDepositCentsForNoBuyoutPrice: Long? = null
) {
    /**
     * Lazy properties in the class body are outside the constructor, so they take no part in
     * equals, hashCode or copy.
     */
    val isSellerPaysServiceFee: Boolean by lazy {
        serviceFeeType == PayType.SELLER_PAY
    }

    val productPriceCents: Long? by lazy { productPriceText.toCentsOrNull() }
    val actualSalaryCents: Long? by lazy { actualSalaryText.toCentsOrNull() }

    /**
     * 商品标价按美元汇率换算后的金额
     */
    val productPriceConverted: Long?
        get() = productPriceCents?.let { usdExchangeRate?.convertCents(it) }
            ?: if (isCalculating) null else calculateProductPriceCents?.let { usdExchangeRate?.convertCents(it) }

    /**
     * 卖家实收按美元汇率换算后的金额
     */
    val actualSalaryConverted: Long?
        get() = actualSalaryCents?.let { usdExchangeRate?.convertCents(it) }
            ?: if (isCalculating) null else calculateActualSalaryCents?.let { usdExchangeRate?.convertCents(it) }

    /**
     * 拍卖专用：保留价（分）
     */
    val auctionReservePriceCents: Long? by lazy {
        auctionReservePriceCnyText.toCentsOrNull()
    }

    /**
     * 拍卖专用：一口价（分），未开启一口价时为 null
     */
    val auctionBuyoutPriceCents: Long? by lazy {
        // When buyout is switched off, this stays null even if the buyout text still holds a
        // parseable amount.
        if (auctionBuyoutPriceOpen) {
            auctionBuyoutPriceCnyText.toCentsOrNull()
        } else {
            null
        }
    }

    /**
     * Computed once at construction from constructor values. While isCalculating is true, it shows
     * the label even if a calculated amount exists. A null formatter result becomes "".
     */
    val productPriceDisplayText: String = when {
        isCalculating -> "计算中···"
        calculateProductPriceCents != null -> formatCurrencyValue(calculateProductPriceCents) ?: ""
        else -> ""
    }

    val actualSalaryDisplayText: String = when {
        isCalculating -> "计算中···"
        calculateActualSalaryCents != null -> formatCurrencyValue(calculateActualSalaryCents) ?: ""
        else -> ""
    }
    val auctionReservePriceDisplay: String
        get() = when {
            // With buyout off, the no-buyout deposit is shown whatever isCalculating says, or ""
            // when it is null.
            !auctionBuyoutPriceOpen -> {
                auctionDepositCentsForNoBuyoutPrice?.let {
                    it.formatCurrencyWithOvs(ovs)
                } ?: ""
            }

            isCalculating -> "计算中···"
            else -> {
                // Falls back to the minimum deposit limit. For example, null deposit with a limit
                // of 500 formats 500; if both are null, it shows the symbol placeholder.
                val deposit = auctionDepositCents ?: auctionDepositCentsLimitMin
                deposit?.let { it.formatCurrencyWithOvs(ovs) }
                    ?: formatEmptyPrice(ovs)
            }
        }
    /**
     * Unlike actualSalaryDisplayText, this formats with the ovs flag and returns the currency
     * placeholder, not "", when no amount is calculated.
     */
    fun computeActualSalaryDisplay(): String {
        return if (isCalculating) {
            "计算中···"
        } else {
            calculateActualSalaryCents?.let {
                it.formatCurrencyWithOvs(ovs)
            } ?: formatEmptyPrice(ovs)
        }
    }

    companion object {
        // 货币符号后接窄不换行空格和占位短横
        fun formatEmptyPrice(oversea: Boolean): String {
            return PriceFormatter
                .currencySymbol(oversea) + "\u202f-"
        }
    }
}
