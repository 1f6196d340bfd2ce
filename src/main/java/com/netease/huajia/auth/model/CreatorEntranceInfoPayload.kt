/*
 * Holds the five optional creator guide links from a JSON object, each null when its key is absent
 * or null, read by CreatorEntranceInfoPayloadJsonAdapter.
 */
package com.netease.huajia.auth.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class CreatorEntranceInfoPayload(
    @Json(name = "artist_entrance")
    val artistGuideUrl: String?,
    @Json(name = "writer_entrance")
    val writerGuideUrl: String?,
    @Json(name = "musician_entrance")
    val musicianGuideUrl: String?,
    @Json(name = "designer_entrance")
    val designerGuideUrl: String?,
    @Json(name = "crafter_entrance")
    val handmadeGuideUrl: String?,
) {

    companion object

}
