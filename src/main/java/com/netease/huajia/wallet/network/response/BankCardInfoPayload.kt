/*
 * Holds a response body whose single "bankcard" JSON field is read into a BankCard.
 */
package com.netease.huajia.wallet.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.wallet.model.BankCard

@JsonClass(generateAdapter = true)
data class BankCardInfoPayload(
    @Json(name = "bankcard")
    val bankCard: BankCard
)
