/*
 * Wraps the single required JSON boolean "signed" as a Kotlin value.
 */
package com.netease.huajia.core.model.agreement

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AgreementSignedQueryPayloads(
  @Json(name = "signed") val signed: Boolean
)
