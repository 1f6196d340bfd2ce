/*
 * Company bank account read from JSON; bank_name and name are required, while id and card_no_tail
 * may be null.
 */
package com.netease.huajia.wallet.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CompanyPaymentAccount(
    @Json(name = "id")
    val id: Long?,
    @Json(name = "bank_name")
    val bankName: String,
    @Json(name = "name")
    val companyName: String,
    @Json(name = "card_no_tail")
    val bankTail: String?
)
