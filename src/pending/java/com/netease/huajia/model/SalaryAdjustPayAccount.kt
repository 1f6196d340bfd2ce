package com.netease.huajia.model

import Xt.Json
import Xt.JsonClass

/**
 * The balance arrives as a String and is required and non-null.
 */
@JsonClass(generateAdapter = true)
data class SalaryAdjustPayAccount(
  @Json(name = "balance")
  val balanceCny: String
)
