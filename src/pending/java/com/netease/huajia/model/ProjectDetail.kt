/*
 * Project detail decoded from JSON by Moshi; once built, it turns its raw type ids and
 * comma-joined IP requirement string into enum values and a list.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import project.ProjectType
import publish.PublishType

/**
 * Nullable fields may be missing or null in the JSON; any other missing key makes the generated
 * adapter throw.
 */
@JsonClass(generateAdapter = true)
data class ProjectDetail(
    @Json(name = "id")
    val id: String,
    @Json(name = "name")
    val name: String,
    @Json(name = "add_time")
    val addDate: Long,
    @Json(name = "end_date")
    val endDate: String,
    @Json(name = "work_desc")
    val projectDesc: String?,
    @Json(name = "min_price")
    val minPriceCny: Long?,
    @Json(name = "max_price")
    val maxPriceCny: Long?,
    @Json(name = "examples")
    val examples: List<Example>,
    @Json(name = "demand_desc")
    val demandDesc: List<DemandDesc>,
    @Json(name = "process_tip")
    val processTip: String,
    @Json(name = "apply_btn_tip")
    val btnText: String,
    @Json(name = "has_applied")
    val btnApplied: Boolean,
    @Json(name = "apply_btn_enabled")
    val btnEnable: Boolean,
    @Json(name = "apply_block_tip")
    val btnBlockTip: String?,
    @Json(name = "apply_count")
    val applyCount: Int,
    @Json(name = "choice_count")
    val choiceCount: Int,
    @Json(name = "share_url")
    val shareUrl: String,
    @Json(name = "is_private")
    val isPrivate: Boolean,
    @Json(name = "end_days")
    val endDays: Int,
    @Json(name = "business_type")
    val projectType: Int,
    @Json(name = "employer_type")
    val businessPublishType: Int,
    @Json(name = "direction_option_desc")
    val designationTypeDesc: String,
    @Json(name = "ip_requirement")
    val ipRequirement: String,
    @Json(name = "type_tag")
    val typeTag: String?,
) {
    // Resolved from the raw type ids; null when no entry matches
    val projectTypeEnum = ProjectType.values().find { it.id == projectType }
    /**
     * Matched against the employer_type value, not business_type. Being declared in the body,
     * these derived values stay out of equals, hashCode, toString and copy.
     */
    val publishTypeEnum = PublishType.values().find { it.id == businessPublishType }
    /**
     * Splits without trimming: "a,b" gives ["a", "b"], "a, b" gives ["a", " b"], and an empty
     * string gives one empty element.
     */
    val ipRequirements = ipRequirement.split(",")
}
