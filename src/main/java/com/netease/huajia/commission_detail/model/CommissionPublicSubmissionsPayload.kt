/*
 * Holds one page of public submissions from apply_list, the has_more flag that HasMorePayload
 * requires, and two optional counts that may be null.
 */
package com.netease.huajia.commission_detail.model

import app.util4.HasMorePayload
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommissionPublicSubmissionsPayload(

    @param:Json(name = "apply_list")
    val submissions: List<CommissionPublicSubmission>,

    @param:Json(name = "has_more")
    override val hasMore: Boolean,

    @param:Json(name = "apply_count")
    val totalSubmissionCount: Int?,

    @param:Json(name = "anonymous_count")
    val anonymousSubmissionCount: Int?,

) : HasMorePayload
