/*
 * Describes one page of collected commissions: the commissions, the ordering choices and stage
 * tabs as name/value options, and a has_more flag from HasMorePayload.
 */
package com.netease.huajia.collection.model

import app.util4.HasMorePayload
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.netease.huajia.projects.model.HomeCommission

@JsonClass(generateAdapter = true)
data class CollectedCommissionsPayload(
    @Json(name = "commission_list")
    val commissions: List<HomeCommission>,
    @Json(name = "order_by_option")
    val orderByOptions: List<Option>,
    @Json(name = "stage_option")
    val commissionTabs: List<Option>,
    @Json(name = "has_more")
    override val hasMore: Boolean
) : HasMorePayload {

    /**
     * count is the only nullable field, so an option without a count key still parses.
     */
    @JsonClass(generateAdapter = true)
    data class Option(
        @Json(name = "name")
        val name: String,
        @Json(name = "value")
        val value: String,
        @Json(name = "count")
        val count: Int?
    )

}
