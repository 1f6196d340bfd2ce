/*
 * Account data whose JSON balance field is kept as a string.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SalaryAdjustPayAccount(
  @Json(name = "balance")
  val balanceCny: String
)
