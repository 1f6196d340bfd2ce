/*
 * Holds three optional polling timings read from the JSON keys named in the annotations; any of
 * them is null when its key is absent.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ImageTransformConfig(
	@Json(name = "first_polling_interval_time") val firstPollingIntervalTsRaw: Long?,
	@Json(name = "polling_interval_time") val pollingIntervalTsRaw: Long?,
	@Json(name = "polling_duration_max") val pollingDurationTimeTsMaxRaw: Long?
) {

}
