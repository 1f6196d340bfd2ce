/*
 * Describes a user's payment accounts as decoded from JSON. It covers bound bank cards and the
 * maximum allowed, an optional company account, Alipay accounts, bind guides, two real-name auth
 * records and tip texts. Only the card limit and the card list are non-nullable.
 */
package com.netease.huajia.wallet.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PayAccountsPayload(
    @Json(name = "max_card_count")val bankCardBindCountMax: Long,
    @Json(name = "bankcards")val bankCards: List<BankCard>,
    @Json(name = "tob_pay_company")val companyPaymentAccount: CompanyPaymentAccount?,
    @Json(name = "alipay_guide")val alipayGuide: BindPayMethodGuide?,
    @Json(name = "bankcard_guide")val bankGuide: BindPayMethodGuide?,
    @Json(name = "alipay_accounts")val alipayAccounts: List<AlipayAccount>?,
    @Json(name = "realname_auth")val authSuccessfulRealNameInfo: RealNameAuthInfo?,
    @Json(name = "mht_realname_auth") val hmtRealNameAuth: RealNameAuthInfo?,
    @Json(name = "mht_realname_tips") val hmtRealNameTips: HmtRealNameTips?,
    @Json(name = "can_bind_bankcard") val canBindBankCard: Boolean?,

) {
    /**
     * Nested object under "mht_realname_tips" holding two nullable strings, read from
     * "mht_realname_alipay" and "mht_realname_bankcard".
     */
    @JsonClass(generateAdapter = true)
    data class HmtRealNameTips(
        @Json(name = "mht_realname_alipay") val notSupportAlipayTip: String?,
        @Json(name = "mht_realname_bankcard") val notSupportBankCardTip: String?,
    )
}
