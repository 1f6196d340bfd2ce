/*
 * Holds one goods row for a management list, and Moshi codegen maps it to and from JSON using the
 * @Json key names. It implements Identifiable by returning id as pagingItemId, which serves as
 * each row's key when paging.
 */
package com.netease.huajia.physical_store.model

import audit2.AuditStatus
import com.netease.huajia.media_manager.model.Media
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi codegen produces RalvoTroForManagementJsonAdapter from these annotations; renaming a
 * Json name changes the wire key.
 */
@JsonClass(generateAdapter = true)
data class RalvoTroForManagement(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "cover_image") val cover: Media,
    @Json(name = "price") val priceCents: Long,
    @Json(name = "sold_count") val soldCount: Long?,
    @Json(name = "stock") val stock: Long? = null,
    @Json(name = "detailed_publish_status_desc") val publishStatusDesc: String? = null,
    @Json(name = "audit_status") val auditStatus: AuditStatus? = null,
    @Json(name = "audit_title") val auditStatusTitle: String? = null
): Identifiable {
    /**
     * Paging identity is exactly the id, so two rows with the same id count as the same item.
     */
    override val pagingItemId: String
        get() = id

    companion object

}
