/*
 * One step of a plan with its name and an integer pay percentage for that step, and
 * Java-serializable so it can be passed whole.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class Plan(
    @Json(name = "step") val step: Int,
    @Json(name = "pay_percent") val payPercent: Int,
    @Json(name = "name") val name: String,
):Serializable
