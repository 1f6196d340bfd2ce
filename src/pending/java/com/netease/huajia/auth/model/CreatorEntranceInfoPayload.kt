package com.netease.huajia.auth.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * All entrance URLs are nullable with no defaults, so a missing key simply yields null.
 */
@JsonClass(generateAdapter = true)
internal data class CreatorEntranceInfoPayload(
    @Json("artist_entrance")
    val artistGuideUrl: String?,
    @Json("writer_entrance")
    val writerGuideUrl: String?,
    @Json("musician_entrance")
    val musicianGuideUrl: String?,
    @Json("designer_entrance")
    val designerGuideUrl: String?,
    @Json("crafter_entrance")
    val handmadeGuideUrl: String?,
) {

    /**
     * Empty companion, which allows extension functions to be declared on it.
     */
    companion object

}
