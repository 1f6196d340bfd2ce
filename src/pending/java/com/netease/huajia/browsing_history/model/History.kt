/*
 * Describes one browsed item as read from JSON: its name, two price values, a cover Media, an
 * optional tag type and the last browsing time in epoch seconds. The display string for that time
 * is derived once, at construction, so it does not change afterwards. For paging, items are
 * identified by unique_id rather than by id.
 */
package com.netease.huajia.browsing_history.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.media_manager.model.Media

import media.MediaTagType
import app.text.TimeFormatter

@JsonClass(generateAdapter = true)
data class History(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "price") val priceCents: Long,
    @Json(name = "original_price") val originalPriceCents: Long? = null,
    @Json(name = "cover_image") val coverImage: Media,
    @Json(name = "media_tag_type") val mediaTagType: MediaTagType?,
    @Json(name = "unique_id") val uniqueId: String,
    @Json(name = "last_browsing_time") val lastBrowsingTimeTsSeconds: Long,
): Identifiable {

    // Seconds are converted to milliseconds before formatting
    @Json(ignore = true)
    val lastBrowsingTimeFormat: String = TimeFormatter.format(
        lastBrowsingTimeTsSeconds * 1000,
        false,
        true,
    )

    /**
     * This property is declared in the body and ignored by Moshi. It is never read from JSON,
     * starts as null, and is left out of equals, hashCode, toString and copy.
     */
    @Json(ignore = true)
    var index: Int? = null

    override val pagingItemId: String get() = uniqueId

    companion object
}
