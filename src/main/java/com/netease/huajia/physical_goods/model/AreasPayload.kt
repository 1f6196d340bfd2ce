/*
 * Models a three-level tree of delivery areas, in which provinces hold cities and cities hold
 * districts. Each node carries a code, a display name and a can_deliver flag. Moshi parses it with
 * the companion adapter classes, and each level reads its child list by handing it to the adapter
 * for the next level down.
 */
package com.netease.huajia.physical_goods.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AreasPayload(
    @Json(name = "provinces")
    val provinces: List<Province>,
) {
    /**
     * Each level's canDeliver is stored on its own, and nothing here derives a city's or
     * district's flag from its parent.
     */
    @JsonClass(generateAdapter = true)
    data class Province(
        @Json(name = "code")
        val code: String,
        @Json(name = "name")
        val name: String,
        @Json(name = "can_deliver")
        val canDeliver: Boolean,
        @Json(name = "cities")
        val cities: List<City>,
    )

    @JsonClass(generateAdapter = true)
    data class City(
        @Json(name = "code")
        val code: String,
        @Json(name = "name")
        val name: String,
        @Json(name = "can_deliver")
        val canDeliver: Boolean,
        @Json(name = "districts")
        val districts: List<District>,
    )

    @JsonClass(generateAdapter = true)
    data class District(
        @Json(name = "code")
        val code: String,
        @Json(name = "name")
        val name: String,
        @Json(name = "can_deliver")
        val canDeliver: Boolean,
    )

    companion object
}
