/*
 * Holds a user's credibility summary as read from JSON by Moshi. It has a nullable user block with
 * scores, rates, review-tag counts and their labels, and a nullable extras block with display tips
 * and review counts split by buyer side and seller side. Every field is nullable, so a key missing
 * from the payload gives null rather than an error. Extras picks out single tips by key, and User
 * bundles three of its rates into a CredibilityInfo; both are computed on first read and then
 * cached. A companion factory builds a fully filled User from preset values.
 */
package com.netease.huajia.user_detail.model

import com.netease.huajia.orders_base.model.credibility.CredibilityFieldTip
import com.netease.huajia.orders_base.model.credibility.CredibilityInfo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserCredibilitySummary(
    @Json(name = "user") val user: User?,
    @Json(name = "extras") val extras: Extras?
) {
    /**
     * Each count is paired by side, buyer or seller, and by kind: total, with image, with content,
     * or multi-cooperation.
     */
    @JsonClass(generateAdapter = true)
    data class Extras(
        @Json(name = "tips") val tips: List<CredibilityFieldTip>?,
        @Json(name = "from_buyer_evaluation_count") val reviewTotalCountFromBuyer: Int?,
        @Json(name = "from_artist_evaluation_count") val reviewTotalCountFromSeller: Int?,
        @Json(name = "from_buyer_has_image_evaluation_count") val reviewCountWithImageFromBuyer: Int?,
        @Json(name = "from_artist_has_image_evaluation_count") val reviewCountWithImageFromSeller: Int?,
        @Json(name = "from_buyer_has_content_evaluation_count") val reviewCountWithContentFromBuyer: Int?,
        @Json(name = "from_artist_has_content_evaluation_count") val reviewCountWithContentFromSeller: Int?,
        @Json(name = "from_artist_multi_coop_evaluation_count") val reviewCountWithMultiCoopFromSeller: Int?,
        @Json(name = "from_buyer_multi_coop_evaluation_count") val reviewCountWithMultiCoopFromBuyer: Int?
    ) {

        /**
         * Scans tips once, on first read, then caches the result. It is null when tips is null or
         * no tip has this key, and the first match in list order wins. Because it is declared in
         * the body, it is left out of equals, hashCode, toString and copy.
         */
        val punctualRateTip: CredibilityFieldTip? by lazy {
            tips?.firstOrNull { it.key == "punctual_rate" }
        }

        /**
         * Same lookup and caching as punctualRateTip, keyed by "completion_rate".
         */
        val completionRateTip: CredibilityFieldTip? by lazy {
            tips?.firstOrNull { it.key == "completion_rate" }
        }

        /**
         * Same lookup and caching as punctualRateTip, keyed by "average_accept_timedelta".
         */
        val averageAcceptTimedeltaTip: CredibilityFieldTip? by lazy {
            tips?.firstOrNull { it.key == "average_accept_timedelta" }
        }

    }

    /**
     * Kotlin names differ from the JSON keys, for example artist_average_score fills
     * sellerAverageScore. The three tag counts arrive as strings, not numbers.
     */
    @JsonClass(generateAdapter = true)
    data class User(
        @Json(name = "artist_average_score") val sellerAverageScore: Float?,
        @Json(name = "buyer_average_score") val buyerAverageScore: Float?,
        @Json(name = "evaluation_count") val reviewTotalCount: Int?,
        @Json(name = "punctual_rate") val punctualRate: Float?,
        @Json(name = "completion_rate") val completionRate: Float?,
        @Json(name = "average_accept_timedelta") val averageAcceptOrderTimeSecs: Long?,
        @Json(name = "communicate_fluently") val smoothCommunicationCount: String?,
        @Json(name = "good_attitude") val goodAttitudeCount: String?,
        @Json(name = "received_timely") val receivedTimelyCount: String?,
        @Json(name = "communicate_fluently_desc") val smoothCommunicationDesc: String?,
        @Json(name = "good_attitude_desc") val goodAttitudeDesc: String?,
        @Json(name = "received_timely_desc") val receivedTimelyTitle: String?,
    ) {
        /**
         * Built once, on first read, from the three nullable values as they stand, so nulls pass
         * straight into CredibilityInfo.
         */
        val credibilityInfo: CredibilityInfo by lazy {
            CredibilityInfo(punctualRate, completionRate, averageAcceptOrderTimeSecs)
        }

        companion object {

            /**
             * Each argument has a preset that callers can override, but the three description
             * fields are always fixed strings. For example, createUser(punctualRate = null) gives
             * a User whose credibilityInfo gets null, 99.89f and 1000.
             */
            fun createUser(
                artistAverageScore: Float? = 4.99f,
                buyerAverageScore: Float? = 5f,
                punctualRate: Float? = 100f,
                completionRate: Float? = 99.89f,
                averageAcceptOrderTimeSecs: Long? = 1000,
                reviewTotalCount: Int? = 100,
                smoothCommunicationCount: String? = "100",
                goodAttitudeCount: String? = "100",
                receivedTimelyCount: String? = "100",
            ) : User {
                return User(
                    sellerAverageScore = artistAverageScore,
                    buyerAverageScore = buyerAverageScore,
                    reviewTotalCount = reviewTotalCount,
                    punctualRate = punctualRate,
                    completionRate = completionRate,
                    averageAcceptOrderTimeSecs = averageAcceptOrderTimeSecs,
                    smoothCommunicationCount = smoothCommunicationCount,
                    goodAttitudeCount = goodAttitudeCount,
                    receivedTimelyCount = receivedTimelyCount,
                    smoothCommunicationDesc = "\u6c9f\u901a\u987a\u7545",
                    goodAttitudeDesc = "\u6001\u5ea6\u8d85\u597d",
                    receivedTimelyTitle = "\u6536\u7a3f\u53ca\u65f6"
                )
            }

        }
    }
}
