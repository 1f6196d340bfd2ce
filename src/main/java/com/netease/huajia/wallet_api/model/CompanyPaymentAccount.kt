/*
 * Holds a company's bank account read from JSON: the bank name and company name are required,
 * while id and card tail may be null.
 */
package com.netease.huajia.wallet_api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CompanyPaymentAccount(
    @param:Json(name = "id")
    val id: Long?,
    @param:Json(name = "bank_name")
    val bankName: String,
    @param:Json(name = "name")
    val companyName: String,
    @param:Json(name = "card_no_tail")
    val bankTail: String?
)
