package com.netease.huajia.project_invite.model

import audit2.AuditStatus
import app.util4.HasMorePayload
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.obvizo_base.model.PriteNexSkin
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import format.count.CountRangeFormatter

@JsonClass(generateAdapter = true)
data class PublishedInformsPayload(
    @Json(name = "notice_list") val informs: List<Inform>,
    @Json(name = "extra") val extra: Extra?,
    @Json(name = "skin") val skin: PriteNexSkin?,
    @Json(name = "has_more") override val hasMore: Boolean,
) : HasMorePayload {

    @JsonClass(generateAdapter = true)
    data class Inform(
        @Json(name = "id") val id: String,
        @Json(name = "title") val title: String,
        @Json(name = "open_time") val openInvitedTsSeconds: Long,
        @Json(name = "max_count") val maxCount: Int,
        @Json(name = "min_count") val minCount: Int,
        @Json(name = "description") val description: String,
        @Json(name = "audit_status") val auditStatus: AuditStatus?,
        @Json(name = "audit_reason") val auditReason: String?,
        @Json(name = "create_time") val createTsSeconds: Long,
        @Json(name = "edit_time") val editTsSeconds: Long?,
        @Json(name = "page_view_count") val pageViewCount: Int?,
    ) : Identifiable {
        /**
         * These values are fixed when the object is built; copy() recomputes them from the new
         * fields.
         */
        val isEdited: Boolean = editTsSeconds != null
        /**
         * Formatting goes through the shared CountRangeFormatter instance, so the output follows
         * that formatter's rules.
         */
        val countRange: String = CountRangeFormatter.formatCountRange(minCount, maxCount)
        /**
         * The time shown as latest falls back to creation time when edit_time is null, so it is
         * never null.
         */
        val lastTsSeconds: Long = editTsSeconds ?: createTsSeconds
        /**
         * Paging tells items apart by the server id, so duplicate ids count as the same item.
         */
        override val pagingItemId: String
            get() = id
    }

    @JsonClass(generateAdapter = true)
    data class Extra(
        @Json(name = "table_list") val tableList: List<TableItem>?,
    )

    @JsonClass(generateAdapter = true)
    data class TableItem(
        @Json(name = "title") val title: String,
        @Json(name = "content_list") val contentList: List<ContentItem>
    )

    @JsonClass(generateAdapter = true)
    data class ContentItem(
        @Json(name = "content") val content: String,
    )
}
