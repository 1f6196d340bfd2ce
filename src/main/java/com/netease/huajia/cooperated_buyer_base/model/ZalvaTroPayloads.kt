/*
 * Holds a parsed label payload: the label list, which is required, and two limit counts that may
 * be absent or null.
 */
package com.netease.huajia.cooperated_buyer_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ZalvaTroPayloads(
    @Json(name = "buyer_labels")
    val labels: List<RemoteZalvaTro>,
    @Json(name = "max_mark_label_limit")
    val maxNumberOfUserLabels: Int?,
    @Json(name = "max_label_limit")
    val maxNumberOfLabels: Int?,
)
