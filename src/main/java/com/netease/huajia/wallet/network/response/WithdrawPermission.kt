package com.netease.huajia.wallet.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A generated adapter reads this type; every flag is required and non-null, so a payload missing
 * any key fails to parse.
 */
@JsonClass(generateAdapter = true)
public data class WithdrawPermission(

    @Json(name = "can_tob_withdraw")
    val canEnterpriseWithdraw: Boolean,

    @Json(name = "can_oversea_withdraw")
    val canOverseaWithdraw: Boolean,

    @Json(name = "can_withdraw")
    val canWithdraw: Boolean,

    @Json(name = "can_alipay_withdraw")
    val canAlipayC2CWithdraw: Boolean,

    @Json(name = "can_epay_withdraw")
    val canBankCardC2CWithdraw: Boolean,
)
