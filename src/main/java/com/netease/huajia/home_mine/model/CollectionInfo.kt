/*
 * Carries the goods_count and artist_count JSON values as required integers, named productCount
 * and artistCount.
 */
package com.netease.huajia.home_mine.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CollectionInfo(
    @Json(name = "goods_count")
    val productCount: Int,
    @Json(name = "artist_count")
    val artistCount: Int
)
