/*
 * Holds a CNY rate string from JSON and scales an amount in cents by it, rounding to whole cents.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal
import java.math.RoundingMode

@JsonClass(generateAdapter = true)
data class UsdExchangeRate(
    @Json(name = "CNY") val cny: String?,
) {
    fun convertCents(amountCents: Long): Long? {
        return multiplyRate(amountCents, cny)
    }

    companion object {
        /**
         * BigDecimal keeps the rate string exact. For example, 1000 cents at "0.1255" gives 125.5,
         * which rounds half up to 126. A non-numeric rate throws NumberFormatException.
         */
        private fun multiplyRate(amountCents: Long, exchangeRate: String?): Long? {
            if (exchangeRate == null) {
                return null
            }
            val amount = BigDecimal(amountCents)
            val rate = BigDecimal(exchangeRate)
            val result = amount.multiply(rate)
            return result.setScale(0, RoundingMode.HALF_UP).toLong()
        }
    }
}
