/*
 * Models one process step from JSON: a required name, an optional TaskStatus and an optional time
 * stored as a Long.
 */
package com.netease.huajia.order_abort_base.model

import app.common.model.TaskStatus
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProcessStepForAbortDetail(
    @Json(name = "name") val name: String,
    @Json(name = "status") val status: app.common.model.TaskStatus?,
    @Json(name = "time") val tsSeconds: Long?
) {
    /**
     * This empty companion lets extension functions be declared on
     * ProcessStepForAbortDetail.Companion.
     */
    companion object
}
