/*
 * Describes the withdrawal-info response body. Each property is bound by @Json to a JSON key that
 * differs from its Kotlin name, so the wire keys decide what is read and written.
 */
package com.netease.huajia.wallet.network.response

import com.netease.huajia.wallet.model.BankCard
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter = true makes Moshi use the adapter class of the same name plus JsonAdapter. Only
 * the three properties typed with ? may be null or absent, and every other key must be present.
 */
@JsonClass(generateAdapter = true)
data class WithDrawInfoPayload(
    @Json(name = "employer_money") val employerMoneyCents: Long,
    @Json(name = "2c_withdraw_fee") val toCWithdrawFeeCents: Long,
    @Json(name = "2c_ali_withdraw_money") val toCAlipayWithdrawMoneyCents: Long,
    @Json(name = "ali_withdraw_tips") val toCAlipayWithdrawTips: String,
    @Json(name = "2c_bank_withdraw_money") val toCBankWithdrawMoneyCents: Long,
    @Json(name = "bank_withdraw_tips") val toCBankWithdrawTips: String,
    @Json(name = "2b_withdraw_money") val toBWithdrawMoneyCents: Long,
    @Json(name = "show_2b_withdraw_money_flag") val showToBWithdrawMoneyFlag: Boolean,
    @Json(name = "is_employer_authed") val isEmployerAuthed: Boolean,
    @Json(name = "bankcards") val banksCards: List<BankCard>,
    @Json(name = "can_bind_bankcard") val canBindCard: Boolean?,
    @Json(name = "show_2b_withdraw_wallet_flag") val showEmployerWalletBalance: Boolean?,
    @Json(name = "is_epay_migrated") val walletMigrated: Boolean,
    @Json(name = "epay_migrate_tips") val walletMigrationTip: String?,
)
