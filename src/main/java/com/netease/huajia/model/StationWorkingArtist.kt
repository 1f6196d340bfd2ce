/*
 * Moshi-generated adapter reads an artist's order progress from snake_case JSON; the raw numeric
 * status is resolved into an OrderStatus2 on demand.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import workflow.model.OrderStatus2

@JsonClass(generateAdapter = true)
data class StationWorkingArtist(
    @Json(name = "artist_price")
    val price: Int,
    @Json(name = "status")
    val status: Int,
    @Json(name = "detail")
    val detail: StationWorkingArtistDetail,
    @Json(name = "current_step")
    val currentStep: Int,
    @Json(name = "current_step_name")
    val currentStepName: String?,
    @Json(name = "total_step")
    val totalStep: Int,
) {
    /**
     * Resolved once on first access; null when no OrderStatus2 has an id equal to status.
     */
    val statusEnum: OrderStatus2? by lazy {
        findStatus()
    }

    private fun findStatus(): OrderStatus2? {
        val id = status
        return OrderStatus2.values().find { it.id == id }
    }

    companion object {
    }
}
