/*
 * Wraps the list of audit tips found under the JSON key result_msg.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuditConfig(
    @Json(name = "result_msg")
    val auditTips: List<AuditTip>,
)
