/*
 * Holds the list of browsing history entries read from the JSON key goods_list, with a Moshi
 * adapter requested for it.
 */
package com.netease.huajia.browsing_history.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BrowsingHistoriesPayload(
    @Json(name = "goods_list")
    val histories: List<History>,
)
