package com.netease.huajia.ui.info.detail.model

import com.netease.huajia.orders_base.model.credibility.CredibilityInfo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * All fields are nullable, and the three review tallies arrive as strings rather than numbers, so
 * they are not parsed as integers here.
 */
@JsonClass(generateAdapter = true)
data class UserCredibilityInfo(
    @Json(name = "artist_average_score")
    val sellerAverageScore: Float?,
    @Json(name = "buyer_average_score")
    val buyerAverageScore: Float?,
    @Json(name = "evaluation_count")
    val reviewTotalCount: Int?,
    @Json(name = "punctual_rate")
    val punctualRate: Float?,
    @Json(name = "completion_rate")
    val completionRate: Float?,
    @Json(name = "average_accept_timedelta")
    val averageAcceptOrderTimeSecs: Long?,
    @Json(name = "communicate_fluently")
    val smoothCommunicationCount: String?,
    @Json(name = "good_attitude")
    val goodAttitudeCount: String?,
    @Json(name = "received_timely")
    val receivedTimelyCount: String?,
) {
    companion object {
        /**
         * Builds an instance with filled-in sample values; every argument can be overridden,
         * including with null.
         */
        fun create(
            artistAverageScore: Float? = 4.99f,
            buyerAverageScore: Float? = 5.0f,
            punctualRate: Float? = 100f,
            completionRate: Float? = 99.89f,
            averageAcceptOrderTimeSecs: Long? = 1000L,
            reviewTotalCount: Int? = 100,
            smoothCommunicationCount: String? = "100",
            goodAttitudeCount: String? = "100",
            receivedTimelyCount: String? = "100",
        ) = UserCredibilityInfo(
            sellerAverageScore = artistAverageScore,
            buyerAverageScore = buyerAverageScore,
            punctualRate = punctualRate,
            completionRate = completionRate,
            averageAcceptOrderTimeSecs = averageAcceptOrderTimeSecs,
            reviewTotalCount = reviewTotalCount,
            smoothCommunicationCount = smoothCommunicationCount,
            goodAttitudeCount = goodAttitudeCount,
            receivedTimelyCount = receivedTimelyCount,
        )
    }

    /**
     * Only the three rate and timing fields are carried into CredibilityInfo; scores and counts
     * stay on this class. It is computed once on first access.
     */
    val credibilityInfo: CredibilityInfo by lazy {
        CredibilityInfo(
            punctualRate = punctualRate,
            completionRate = completionRate,
            averageAcceptOrderTimeSecs = averageAcceptOrderTimeSecs,
        )
    }
}
