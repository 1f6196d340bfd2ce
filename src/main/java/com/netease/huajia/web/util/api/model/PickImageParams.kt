/*
 * Holds the image source requested under the JSON key type, which must be present.
 */
package com.netease.huajia.web.util.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PickImageParams(

  @Json(name = "type")
  val type: PickImageType

)
