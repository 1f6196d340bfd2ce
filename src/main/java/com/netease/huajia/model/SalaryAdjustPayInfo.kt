/*
 * Pay details with three amounts decoded as Double and a nested, required account object.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SalaryAdjustPayInfo(
  @Json(name = "add_price")
  val salaryCny: Double,
  @Json(name = "service_tax_fee")
  val serviceCny: Double,
  @Json(name = "total_add_fee")
  val totalCny: Double,
  @Json(name = "account")
  val account: SalaryAdjustPayAccount,
)
