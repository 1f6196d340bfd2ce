/*
 * Moshi model of Yunxin account credentials: app key, account id, guest service account id,
 * certificate names and token, where a missing or null key fails decoding.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class YunxinAccountInfo(
    @Json(name = "appkey")
    val appKey: String,
    @Json(name = "accid")
    val accid: String,
    @Json(name = "guest_service_accid")
    val guestServiceAccId: String,
    @Json(name = "apns_cer_name")
    val apns: String,
    @Json(name = "token")
    val token: String,
    @Json(name = "pk_cer_name")
    val pkcn: String,
)
