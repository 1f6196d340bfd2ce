/*
 * Holds the list of audit tips read from the "result_msg" key.
 */
package com.netease.huajia.im_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuditConfig(
    @Json(name = "result_msg") val auditTips: List<AuditTip>
)
