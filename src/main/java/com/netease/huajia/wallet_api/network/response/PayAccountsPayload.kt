/*
 * Models a payment-accounts response with a required bank card list ("bankcards") and an optional
 * company payment account ("tob_pay_company"), read and written by a generated Moshi adapter.
 */
package com.netease.huajia.wallet_api.network.response

import com.netease.huajia.wallet_api.model.BankCard
import com.netease.huajia.wallet_api.model.CompanyPaymentAccount
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PayAccountsPayload(
    @Json(name = "bankcards")
    val bankCards: List<BankCard>,
    @Json(name = "tob_pay_company")
    val companyPaymentAccount: CompanyPaymentAccount?
)
