/*
 * Holds the draw data attached to a product: an optional status, two draw times in seconds and a
 * participant record, read and written by RollBaseJsonAdapter.
 */
package com.netease.huajia.my_roll.model

import com.netease.huajia.products.model.Roll
import com.netease.huajia.products.model.RollParticipant
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only status may be null, and the adapter refuses missing or null values for the other three.
 */
@JsonClass(generateAdapter = true)
data class RollBase(
        @Json(name = "status") val status: Roll.Status?,
        @Json(name = "draw_time") val drawTsSecs: Long,
        @Json(name = "draw_time_secs") val remainingDrawTsSecs: Long,
        @Json(name = "participant") val myParticipantInfo: RollParticipant
)
