/*
 * Holds one project's details as read from JSON, and turns its two integer type codes into
 * AccountType entries by matching each enum entry's id. Both lookups run once, when the object is
 * built, and give null when nothing matches.
 */
package com.netease.huajia.model

import workflow.model.AccountType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import workflow.model.AccountType as EmployerAccountType

@JsonClass(generateAdapter = true)
data class ProjectInfo(
    @Json(name = "id") val id: String,
    @Json(name = "can_slide") val canSlide: Boolean,
    @Json(name = "artist_exit") val artistExited: Boolean,
    @Json(name = "name") val name: String,
    @Json(name = "end_date") val endDate: String,
    @Json(name = "end_days") val endDays: Int,
    @Json(name = "has_plans") val hasPlans: Boolean,
    @Json(name = "tip_title") val tipTitle: String?,
    @Json(name = "tip_detail") val tipDetail: String?,
    @Json(name = "business_type") val projectType: Int? = null,
    @Json(name = "employer_type") val businessPublishType: Int,
) {
    /**
     * Null when business_type is missing, since projectType then defaults to null, or when no
     * AccountType has that id; otherwise it is the first entry whose id equals the code.
     */
    val businessType = projectType?.let {
        AccountType.values().firstOrNull { businessType -> businessType.id == it }
    }

    /**
     * Here the code is never null, but the result is still null when no entry's id equals
     * employer_type.
     */
    val employerType = businessPublishType.let { type ->
        EmployerAccountType.values().firstOrNull { it.id == type }
    }
}
