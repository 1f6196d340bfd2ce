/*
 * Holds an abort's identifier and optional order state; Moshi maps the "id" and "status" keys.
 */
package com.netease.huajia.project_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.common.model.OrderState

@JsonClass(generateAdapter = true)
public data class OrderAbortForOrderDetail(
  @Json(name = "id")
  public val id: String,
  @Json(name = "status")
  public val status: OrderState?,
)
