/*
 * Holds the settings an application form reads for its expertise-tag, works and homepage-URL
 * sections. Moshi maps them from snake_case JSON keys, and Parcelable lets an instance be passed
 * between Android components.
 */
package com.netease.huajia.auth.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * Every section is nullable, and so is every field inside one, so a response that leaves out any
 * key still builds an instance with null in that place.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class OvsApplyFormConfig(
    @Json(name = "expertise_tags")
    val expertiseTagsConfig: ExpertiseTagsConfig?,
    @Json(name = "works")
    val worksConfig: WorksConfig?,
    @Json(name = "homepage_urls")
    val homepageUrlsConfig: HomepageUrlsConfig?,
) : Parcelable {
    @Parcelize
    @JsonClass(generateAdapter = true)
    data class ExpertiseTagsConfig(
        @Json(name = "tip")
        val tip: String?,
        @Json(name = "min_count")
        val minCount: Int?,
        @Json(name = "max_count")
        val maxCount: Int?,
    ) : Parcelable

    @Parcelize
    @JsonClass(generateAdapter = true)
    data class WorksConfig(
        @Json(name = "tip")
        val tip: String?,
        @Json(name = "required_count")
        val requiredCount: Int?,
        @Json(name = "describe_url")
        val describeUrl: String?,
    ) : Parcelable

    /**
     * maxCount and maxLength are read as plain integers, and nothing here ties either one to a
     * unit or a range.
     */
    @Parcelize
    @JsonClass(generateAdapter = true)
    data class HomepageUrlsConfig(
        @Json(name = "tip")
        val tip: String?,
        @Json(name = "max_count")
        val maxCount: Int?,
        @Json(name = "max_length")
        val maxLength: Int?,
    ) : Parcelable
}
