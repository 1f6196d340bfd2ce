/*
 * Immutable form state for the price inputs, kept as raw text, with the product price parsed into
 * cents on demand.
 */
package app.nordanex

import app.common.toCentsOrNull

data class NordaNexPriceUIState(
    val productPriceText: String = "",
    val costPriceText: String = "",
    val shippingFeeText: String = "",
    val platformFeeCents: Long? = null,
    val sellerSalaryText: String = "",
    val freeFeeTips: String? = null
) {
    companion object

    /**
     * 价格，单位：分
     */
    val priceCents: Long? by lazy {
        val setting = this
        setting.productPriceText.toCentsOrNull()
    }
}
