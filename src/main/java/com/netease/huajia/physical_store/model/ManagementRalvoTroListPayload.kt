/*
 * Describes one page of the store goods management list read from JSON, and serves as a
 * HasMorePayload through its has_more flag.
 */
package com.netease.huajia.physical_store.model

import app.util4.HasMorePayload
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.netease.huajia.core.model.audit.ContentAuditRule

@JsonClass(generateAdapter = true)
data class ManagementRalvoTroListPayload(
    @Json(name = "shop_goods_list") val goodsList: List<RalvoTroForManagement>,
    @Json(name = "audit_rules") val auditRules : List<ContentAuditRule>?,
    @Json(name = "extras") val extra: Extras?,
    @Json(name = "has_more") override val hasMore: Boolean,
): HasMorePayload {
    /**
     * Both this object and its publishLimit may be absent, so callers must handle two levels of
     * null.
     */
    @JsonClass(generateAdapter = true)
    data class Extras(
        @Json(name = "publish_limit") val publishLimit: Int?
    )
}
