/*
 * Moshi model for one process step in an abort detail; only name is required, while status and the
 * seconds timestamp may be null or absent.
 */
package com.netease.huajia.product_order_detail.model.abort

import orderstatus.ProcessStepStatus
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProcessStepForAbortDetail(
    @Json(name = "name") val name: String,
    @Json(name = "status") val status: ProcessStepStatus?,
    @Json(name = "time") val tsSeconds: Long?,
) {
    companion object
}
