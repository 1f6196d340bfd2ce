/*
 * Holds two withdrawal tip and amount pairs, one under the plain JSON keys and one under the new_
 * prefixed keys; all four values are required and non-null.
 */
package com.netease.huajia.wallet.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class C2CWithdrawReceivedAmountCalculateInfo(
    @Json(name = "bank_withdraw_tips")
    val bankWithdrawTipBeforeWalletMigration: String,
    @Json(name = "receive_money")
    val receivedAmountCentsBeforeWalletMigration: Long,
    @Json(name = "new_bank_withdraw_tips")
    val bankWithdrawTip: String,
    @Json(name = "new_receive_money")
    val receivedAmountCents: Long,
)
