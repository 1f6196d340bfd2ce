/*
 * Holds busy day strings read from "busy".
 */
package com.netease.huajia.model

import cm.parseDate
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EvveTix(
    @Json(name = "busy")
    val busyDays: List<String>
) {

    /**
     * Entries for which parseDate returns null are dropped. The JSON adapter ignores this
     * property.
     */
    val busyTimes = busyDays.mapNotNull { it.parseDate()?.time }

}
