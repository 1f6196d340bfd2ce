/*
 * Models a user's credibility summary parsed by Moshi: a User block of scores, rates and counts,
 * and an Extras block of review counts and per-field tips. Every field is nullable, so an absent
 * or null value yields null instead of a parse error. Extras picks tips out by key, and User
 * bundles three of its rates into a CredibilityInfo. Both happen lazily on first access.
 * User.create builds an instance from sample defaults for use without a server response.
 */
package com.netease.huajia.ui.info.detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.netease.huajia.orders_base.model.credibility.CredibilityFieldTip
import com.netease.huajia.orders_base.model.credibility.CredibilityInfo

@JsonClass(generateAdapter = true)
data class UserCredibilitySummary(
    @Json(name = "user")
    val user: User?,
    @Json(name = "extras")
    val extras: Extras?
) {
    /**
     * Review counts are split by origin, buyer or artist, and by whether the review has images,
     * written content or several cooperations. The property names say Seller where the JSON keys
     * say artist.
     */
    @JsonClass(generateAdapter = true)
    data class Extras(
        @Json(name = "tips")
        val tips: List<CredibilityFieldTip>?,
        @Json(name = "from_buyer_evaluation_count")
        val reviewTotalCountFromBuyer: Int?,
        @Json(name = "from_artist_evaluation_count")
        val reviewTotalCountFromSeller: Int?,
        @Json(name = "from_buyer_has_image_evaluation_count")
        val reviewCountWithImageFromBuyer: Int?,
        @Json(name = "from_artist_has_image_evaluation_count")
        val reviewCountWithImageFromSeller: Int?,
        @Json(name = "from_buyer_has_content_evaluation_count")
        val reviewCountWithContentFromBuyer: Int?,
        @Json(name = "from_artist_has_content_evaluation_count")
        val reviewCountWithContentFromSeller: Int?,
        @Json(name = "from_artist_multi_coop_evaluation_count")
        val reviewCountWithMultiCoopFromSeller: Int?,
        @Json(name = "from_buyer_multi_coop_evaluation_count")
        val reviewCountWithMultiCoopFromBuyer: Int?,
    ) {
        /**
         * Computed once, on first access. When tips holds several entries with this key, the first
         * one wins. The result is null when tips is null or no key matches. Properties declared in
         * the class body take no part in the data class equals, hashCode, toString or copy.
         */
        val punctualRateTip by lazy {
            tips?.firstOrNull { it.key == "punctual_rate" }
        }

        /**
         * Same lookup as punctualRateTip, keyed by completion_rate.
         */
        val completionRateTip by lazy {
            tips?.firstOrNull { it.key == "completion_rate" }
        }

        /**
         * Same lookup, keyed by average_accept_timedelta, the key User maps to
         * averageAcceptOrderTimeSecs.
         */
        val averageAcceptTimedeltaTip by lazy {
            tips?.firstOrNull { it.key == "average_accept_timedelta" }
        }
    }

    /**
     * Count fields arrive as strings, not numbers, and each has a matching description text.
     */
    @JsonClass(generateAdapter = true)
    data class User(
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
        @Json(name = "communicate_fluently_desc")
        val smoothCommunicationDesc: String?,
        @Json(name = "good_attitude_desc")
        val goodAttitudeDesc: String?,
        @Json(name = "received_timely_desc")
        val receivedTimelyTitle: String?
    ) {
        companion object {
            // Builds a User with fixed sample values and the default description texts.
            fun create(
                artistAverageScore: Float? = 4.99f,
                buyerAverageScore: Float? = 5.0f,
                punctualRate: Float? = 100.0f,
                completionRate: Float? = 99.89f,
                averageAcceptOrderTimeSecs: Long? = 1000,
                reviewTotalCount: Int? = 100,
                smoothCommunicationCount: String? = "100",
                goodAttitudeCount: String? = "100",
                receivedTimelyCount: String? = "100"
            ): User {
                // The artistAverageScore parameter fills sellerAverageScore. For example, create()
                // gives sellerAverageScore 4.99, punctualRate 100.0 and averageAcceptOrderTimeSecs
                // 1000, and any argument may be overridden, including with null.
                return User(
                    sellerAverageScore = artistAverageScore,
                    buyerAverageScore = buyerAverageScore,
                    reviewTotalCount = reviewTotalCount,
                    punctualRate = punctualRate,
                    completionRate = completionRate,
                    smoothCommunicationCount = smoothCommunicationCount,
                    goodAttitudeCount = goodAttitudeCount,
                    receivedTimelyCount = receivedTimelyCount,
                    averageAcceptOrderTimeSecs = averageAcceptOrderTimeSecs,
                    smoothCommunicationDesc = "沟通顺畅",
                    goodAttitudeDesc = "态度超好",
                    receivedTimelyTitle = "收稿及时"
                )
            }
        }

        /**
         * Built once from the punctual rate, completion rate and accept time in that positional
         * order, with nulls passed through as they stand. Because it sits in the class body, it is
         * left out of equality and copy.
         */
        val credibilityInfo by lazy {
            CredibilityInfo(
                punctualRate,
                completionRate,
                averageAcceptOrderTimeSecs
            )
        }
    }
}
