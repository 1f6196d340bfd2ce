/*
 * Describes a payment order together with the chosen method, the account, the offered methods and
 * extra fee text; Moshi reads it from JSON, and Parcelize lets it pass between Android components.
 */
package com.netease.huajia.orders_base.model

import android.os.Parcelable
import com.netease.huajia.core.model.pay.PayAccountForOrder
import com.netease.huajia.core.model.pay.PayMethod
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class PayOrderInfoPayloads(
    @Json(name = "pay_order")
    val bill: NegotiationPayBill? = null,
    @Json(name = "pay_method")
    val payMethod: PayMethod? = null,
    @Json(name = "account")
    val payAccount: PayAccountForOrder? = null,
    @Json(name = "pay_methods")
    val payMethods: List<PayMethod>? = null,
    @Json(name = "extra")
    val extra: Extra?
): Parcelable {
    /**
     * Carries the "fee_tag" and "fee_tag_desc" strings, and either one may be absent or null.
     */
    @JsonClass(generateAdapter = true)
    @Parcelize
    data class Extra(
        @Json(name = "fee_tag")
        val bigAmountServiceFeeDesc: String?,
        @Json(name = "fee_tag_desc")
        val bigAmountServiceFeeTip: String?
    ): Parcelable
}
