/*
 * Alipay account entry parsed by Moshi, holding a step status, login id and reason, each of which
 * may be null.
 */
package com.netease.huajia.wallet.model

import merchant.onboarding.EditableStep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AlipayAccount(
    @Json(name = "status")
    val status: EditableStep?,
    @Json(name = "alipay_logon_id")
    val alipayLogonId: String?,
    @Json(name = "reason")
    val reason: String?,
)
