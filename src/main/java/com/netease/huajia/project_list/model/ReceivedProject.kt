/*
 * Holds one received project for a paged list, read from JSON with Moshi: required order and
 * commission data plus an optional cover, status and reminder text.
 */
package com.netease.huajia.project_list.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.media_manager.model.Media

@JsonClass(generateAdapter = true)
data class ReceivedProject(
    @Json(name = "order")
    val order: ReceivedProjectOrderInfo,
    @Json(name = "commission")
    val commission: ReceivedProjectCommissionInfo,
    @Json(name = "cover_image")
    val cover: Media? = null,
    @Json(name = "status_info")
    val statusInfo: PublishedProject.StatusInfo? = null,
    @Json(name = "remind_info")
    val noticeInfo: NoticeInfo? = null,
) : Identifiable {

    @JsonClass(generateAdapter = true)
    data class NoticeInfo(
        @Json(name = "text")
        val text: String,
    )

    /**
     * The paging identity comes from the order's id, not from the commission's id.
     */
    override val pagingItemId: String get() {
        return order.id
    }

    companion object

}
