/*
 * Wraps one required list of UpdatedWork items under the JSON key updated_works.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AddWatermarkPayload(
  @Json(name = "updated_works")
  val updatedWorks: List<UpdatedWork>
)
