/*
 * Holds an order's current step and status; if either key is missing from the JSON, it stays 0.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Order(
    @Json(name="current_step") val currentStep: Int = 0,
    @Json(name="status") val orderStatus: Int = 0,
)
