/*
 * Models an authentication detail response as optional artwork, evidence, intro and homepage
 * sections plus an optional standardized assessment. Every section carries optional tips text. The
 * artwork and evidence sections also list uploaded files by URL and id and link to an explanation
 * page. Moshi generates adapters for the outer class and for each nested class.
 */
package com.netease.huajia.auth.model

import audit.AuditStatus as AuditState
import com.netease.huajia.core.model.assessment.StandardizedAssessment
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthDetailPayload(
    @Json(name = "work")
    val artworkInfo: ArtworkInfo?,
    @Json(name = "evidence")
    val evidenceInfo: EvidenceInfo?,
    @Json(name = "intro")
    val introInfo: IntroInfo?,
    @Json(name = "homepage")
    val homepageInfo: HomepageInfo?,
    @Json(name = "artist_norm_quiz")
    val artistStandardizedAssessment: StandardizedAssessment?,
) {
    @JsonClass(generateAdapter = true)
    data class ArtworkInfo(
        @Json(name = "tips")
        val tips: String?,
        @Json(name = "authed_works")
        val authArtworks: List<AuthArtwork>?,
        @Json(name = "describe_url")
        val explanationUrl: String?,
    )

    /**
     * Within each artwork entry, url and id are required, while the audit status may be missing or
     * null.
     */
    @JsonClass(generateAdapter = true)
    data class AuthArtwork(
        @Json(name = "file_url")
        val url: String,
        @Json(name = "audit_status")
        val auditStatus: AuditState?,
        @Json(name = "id")
        val id: String,
    )

    @JsonClass(generateAdapter = true)
    data class EvidenceInfo(
        @Json(name = "tips")
        val tips: String?,
        @Json(name = "authed_evidences")
        val authEvidences: List<AuthEvidence>?,
        @Json(name = "describe_url")
        val explanationUrl: String?,
    )

    /**
     * Unlike AuthArtwork, evidence entries have no audit status, and the "id" field is exposed as
     * evidenceId.
     */
    @JsonClass(generateAdapter = true)
    data class AuthEvidence(
        @Json(name = "file_url")
        val url: String,
        @Json(name = "id")
        val evidenceId: String,
    )

    /**
     * The singular JSON name "link_url" holds a list of URLs.
     */
    @JsonClass(generateAdapter = true)
    data class HomepageInfo(
        @Json(name = "tips")
        val tips: String?,
        @Json(name = "link_url")
        val linkUrls: List<String>?,
    )

    @JsonClass(generateAdapter = true)
    data class IntroInfo(
        @Json(name = "tips")
        val tips: String?,
        @Json(name = "introduction")
        val introduction: String?,
    )
}
