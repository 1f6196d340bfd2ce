/*
 * Moshi model for two nullable server switches, enable_bank_pay and enable_bank_bind, under the
 * ePay settings.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EPaySdkConfig(
    @Json(name = "enable_bank_pay") val _enableBankPay: Boolean?,
    @Json(name = "enable_bank_bind") val _enableBankBind: Boolean?
)
