/*
 * Holds one browsed product as read from JSON, plus a display date and a paging key derived from
 * it.
 */
package com.netease.huajia.browsing_history.model

import app.media2.AudioType
import app.text.TimeFormatter
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductHistory (
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "price") val priceCents: Long,
    @Json(name = "original_price") val originalPriceCents: Long? = null,
    @Json(name = "cover_image") val coverImage: Media,
    @Json(name = "media_tag_type") val mediaTagType: AudioType?,
    @Json(name = "unique_id") val uniqueId: String,
    @Json(name = "last_browsing_time") val lastBrowsingTimeTsSeconds: Long
) : Identifiable {
    companion object

    /**
     * The timestamp arrives in seconds and is scaled to milliseconds for the formatter, so
     * 1700000000 becomes 1700000000000; it is computed once, at construction.
     */
    @Json(ignore = true)
    val lastBrowsingTimeFormat: String = TimeFormatter.formatChineseDate(lastBrowsingTimeTsSeconds * 1000, true, hideYearsWhenSame = true)

    /**
     * Declared in the body, so it is left out of equals, hashCode and copy.
     */
    @Json(ignore = true)
    var index: Int? = null

    /**
     * Paging tells items apart by uniqueId, not id.
     */
    override val pagingItemId: String
        get() = uniqueId
}
