/*
 * Preview data for paying an auction deposit: the paying account, the available pay methods and
 * the amount, all required when read from JSON.
 */
package com.netease.huajia.products.model

import com.netease.huajia.core.model.pay.PayAccountForOrder
import com.netease.huajia.core.model.pay.PayMethod
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuctionDepositPayPreviewInfoPayload(
    @Json(name = "account")
    val payAccount: PayAccountForOrder,
    @Json(name = "pay_methods")
    val payMethods: List<PayMethod>,
    @Json(name = "pay_order")
    val payAmountInfo: PayAmountInfo
) {
    /**
     * Holds the amount read from the money key inside the pay_order object.
     */
    @JsonClass(generateAdapter = true)
    data class PayAmountInfo(
        @Json(name = "money")
        val payAmountCents: Long,
    )
}
