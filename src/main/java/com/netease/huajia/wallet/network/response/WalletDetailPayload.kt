/*
 * Holds the wallet detail the server returns: balances as strings, whether and how withdrawal is
 * allowed, and the entry point for spending statistics.
 */
package com.netease.huajia.wallet.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only total, withDrawRejectReason and withDrawPopupAlipay are nullable, and only
 * withDrawPopupAlipay has a default, null.
 */
@JsonClass(generateAdapter = true)
data class WalletDetailPayload(
    @Json(name = "balance") val total: String?,
    @Json(name = "can_withdraw") val canWithdraw: Boolean,
    @Json(name = "withdraw_reject_reason") val withDrawRejectReason: String?,
    @Json(name = "realname_auth_status") val realNameAuthStatus: Int,
    @Json(name = "withdraw_min_amount") val withdrawMin: Long,
    @Json(name = "withdraw_account_types") val withdrawChannels: List<Int>,
    @Json(name = "artist_balance") val income: String,
    @Json(name = "employer_balance") val balance: String,
    @Json(name = "alipay_withdraw_popup") val withDrawPopupAlipay: String? = null,
    @Json(name = "show_consume_stat_entry") val showSpendingStatisticEntrance: Boolean,
    @Json(name = "consume_stat_url") val spendingStatisticUrl: String
)
