package com.netease.huajia.obvizo.model

import audit2.AuditStatus
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi generates PriteNexDetailNoticeJsonAdapter from this class; non-null types here become
 * required keys that throw when missing or null.
 */
@JsonClass(generateAdapter = true)
data class PriteNexDetailNotice(
    @Json(name = "id")
    val id: String?,
    @Json(name = "uid")
    val uid: String,
    @Json(name = "title")
    val title: String,
    @Json(name = "open_time")
    val openTimestampSeconds: Long,
    @Json(name = "max_count")
    val maxCount: Int?,
    @Json(name = "min_count")
    val minCount: Int?,
    @Json(name = "min_deadline_time")
    val minDeadlineTimestampSeconds: Long?,
    @Json(name = "max_deadline_time")
    val maxDeadlineTimestampSeconds: Long?,
    @Json(name = "description")
    val desc: String,
    @Json(name = "audit_status")
    val auditStatus: AuditStatus?,
    @Json(name = "audit_reason")
    val auditReason: String?,
    @Json(name = "create_time")
    val createTimestampSeconds: Long,
    @Json(name = "edit_time")
    val editTimestampSeconds: Long?,
    @Json(name = "artist")
    val artist: Artist,
    @Json(name = "invite_desc")
    val inviteDesc: String?
)
