/*
 * Describes one entry in a paged list that pairs a submission, read from the JSON key apply, with
 * the commission it was made to. Moshi reads and writes it using the @Json key names. pagingItemId
 * takes its value from the submission, so the submission id alone identifies a list item.
 */
package com.netease.huajia.solvenor.model

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.core.model.artwork.Artwork
import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import order.status.OrderStatus as OrderStatus2
import app.order.status.ProjectType

@JsonClass(generateAdapter = true)
data class ArtistProjectSubmissionInfo(
    @Json(name = "apply")
    val submission: Submission,
    @Json(name = "commission")
    val commission: Commission
) : Identifiable {

    /**
     * The id comes from the submission and not the commission, so several submissions to the same
     * commission stay separate paging items.
     */
    override val pagingItemId: String get() {
        return submission.id
    }

    /**
     * Several JSON keys differ from the property names, for example title becomes name and user
     * becomes demander. publishSource is the only nullable field, so a missing or null target_type
     * parses as null.
     */
    @JsonClass(generateAdapter = true)
    data class Commission(
        @Json(name = "id")
        val id: String,
        @Json(name = "title")
        val name: String,
        @Json(name = "user")
        val demander: BasicUser,
        @Json(name = "target_type")
        val publishSource: ProjectType?,
        @Json(name = "deadline")
        val deadlineTsSecs: Long,
        @Json(name = "min_budget")
        val minBudgetCents: Long,
        @Json(name = "max_budget")
        val maxBudgetCents: Long
    ) {
        companion object
    }

    /**
     * status, statusDescription, privilegeId, privilegeCouponName and actualSalaryCents are the
     * nullable fields. expectedFinishDays is held as a String, read from finish_days.
     */
    @JsonClass(generateAdapter = true)
    data class Submission(
        @Json(name = "id")
        val id: String,
        @Json(name = "price")
        val expectedSalaryCents: Long,
        @Json(name = "status")
        val status: OrderStatus2?,
        @Json(name = "status_desc")
        val statusDescription: String?,
        @Json(name = "description")
        val description: String,
        @Json(name = "images")
        val artworks: List<Artwork>,
        @Json(name = "expected_start_time")
        val expectedStartTsSecs: Long,
        @Json(name = "finish_days")
        val expectedFinishDays: String,
        @Json(name = "is_anonymous")
        val isAnonymous: Boolean,
        @Json(name = "privilege_id")
        val privilegeId: String?,
        @Json(name = "privilege_name")
        val privilegeCouponName: String?,
        @Json(name = "net_price")
        val actualSalaryCents: Long?
    ) {
        companion object
    }
}
