/*
 * Holds one goods item with a cover Media and a sale time stored as a Long. All four JSON keys are
 * required, and none has a default.
 */
package com.netease.huajia.app_widget.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.netease.huajia.media_manager.model.Media

@JsonClass(generateAdapter = true)
data class ScheduleSaleGood(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "cover_image") val coverImage: Media,
    @Json(name = "scheduled_sale_time") val scheduledSaleTimeSecond: Long
)
