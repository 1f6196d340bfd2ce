/*
 * Holds the reply to a bank-card auth-code request: the card's numeric id, the bank name and the
 * card type text.
 */
package com.netease.huajia.wallet.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BindBankCardAcquireAuthCodePayload(
    @Json(name = "bankcard_id")
    val cardId: Long,
    @Json(name = "bank_name")
    val bankName: String,
    @Json(name = "card_type_desc")
    val cardType: String
)
