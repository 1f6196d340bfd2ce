/*
 * Holds realName, idCardNo and status, read from the realname, idcard_no and status keys; every
 * field may be null.
 */
package com.netease.huajia.wallet.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.status2.VerificationStatus

@JsonClass(generateAdapter = true)
data class RealNameAuthInfo(
    @Json(name = "realname")
    val realName: String?,
    @Json(name = "idcard_no")
    val idCardNo: String?,
    @Json(name = "status")
    val status: VerificationStatus?,
)
