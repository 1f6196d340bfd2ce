/*
 * Converts UserCredibilitySummary.User to and from a JSON object of twelve keys. Four scores or
 * rates are read as Float?, one count as Int?, one accept-time value as Long?, and six values as
 * strings. Four adapters are fetched from Moshi once at construction and shared across fields of
 * the same type. fromJson fills local nullable variables from whichever keys appear and builds
 * User at the end, while toJson writes every key back in options order.
 */
package com.netease.huajia.ui.info.detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserCredibilitySummary_UserJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserCredibilitySummary.User>() {
    /**
     * Indexes follow this list: 0 (artist_average_score) feeds sellerAverageScore and 11
     * (received_timely_desc) feeds receivedTimelyTitle. Because JSON names and property names
     * differ, reordering this list means reordering the when branches as well.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "artist_average_score",
        "buyer_average_score",
        "evaluation_count",
        "punctual_rate",
        "completion_rate",
        "average_accept_timedelta",
        "communicate_fluently",
        "good_attitude",
        "received_timely",
        "communicate_fluently_desc",
        "good_attitude_desc",
        "received_timely_desc",
    )

    /**
     * Shared by the two average scores, punctual_rate and completion_rate. The boxed Float type
     * lets a JSON null come back as null, and the name argument only labels lookup errors.
     */
    private val floatAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "sellerAverageScore")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "reviewTotalCount")

    /**
     * average_accept_timedelta is read as a 64-bit Long. A JSON number with a fraction, or one
     * beyond the Long range, therefore makes this adapter throw rather than truncate.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "averageAcceptOrderTimeSecs")

    /**
     * Used for all six string keys. Moshi's nextString also accepts a JSON number and returns its
     * text, so a value of 12 under "good_attitude" is stored as "12".
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "smoothCommunicationCount")

    override fun fromJson(reader: JsonReader): UserCredibilitySummary.User {
        // Every field starts as null, so a key missing from the object reaches User as null.
        var sellerAverageScore: Float? = null
        var buyerAverageScore: Float? = null
        var reviewTotalCount: Int? = null
        var punctualRate: Float? = null
        var completionRate: Float? = null
        var averageAcceptOrderTimeSecs: Long? = null
        var smoothCommunicationCount: String? = null
        var goodAttitudeCount: String? = null
        var receivedTimelyCount: String? = null
        var smoothCommunicationDesc: String? = null
        var goodAttitudeDesc: String? = null
        var receivedTimelyTitle: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Example: {"evaluation_count":5,"punctual_rate":0.98,"average_accept_timedelta":3600}
            // gives reviewTotalCount 5, punctualRate 0.98f and averageAcceptOrderTimeSecs 3600,
            // with the other nine fields null. A repeated key keeps its last value.
            when (reader.selectName(options)) {
                0 -> sellerAverageScore = floatAdapter.fromJson(reader)
                1 -> buyerAverageScore = floatAdapter.fromJson(reader)
                2 -> reviewTotalCount = nullableIntAdapter.fromJson(reader)
                3 -> punctualRate = floatAdapter.fromJson(reader)
                4 -> completionRate = floatAdapter.fromJson(reader)
                5 -> averageAcceptOrderTimeSecs = nullableLongAdapter.fromJson(reader)
                6 -> smoothCommunicationCount = nullableStringAdapter.fromJson(reader)
                7 -> goodAttitudeCount = nullableStringAdapter.fromJson(reader)
                8 -> receivedTimelyCount = nullableStringAdapter.fromJson(reader)
                9 -> smoothCommunicationDesc = nullableStringAdapter.fromJson(reader)
                10 -> goodAttitudeDesc = nullableStringAdapter.fromJson(reader)
                11 -> receivedTimelyTitle = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // The unmatched name has not been consumed yet, so it is skipped before its
                    // value, whatever shape that value has.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return UserCredibilitySummary.User(
            sellerAverageScore = sellerAverageScore,
            buyerAverageScore = buyerAverageScore,
            reviewTotalCount = reviewTotalCount,
            punctualRate = punctualRate,
            completionRate = completionRate,
            averageAcceptOrderTimeSecs = averageAcceptOrderTimeSecs,
            smoothCommunicationCount = smoothCommunicationCount,
            goodAttitudeCount = goodAttitudeCount,
            receivedTimelyCount = receivedTimelyCount,
            smoothCommunicationDesc = smoothCommunicationDesc,
            goodAttitudeDesc = goodAttitudeDesc,
            receivedTimelyTitle = receivedTimelyTitle,
        )
    }

    override fun toJson(writer: JsonWriter, t: UserCredibilitySummary.User?) {
        if (t == null) {
            // Null input is rejected outright; a caller that may hold null needs the nullSafe()
            // wrapper named in the message.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Null fields are still named, and the writer's serializeNulls setting decides whether
        // each null pair appears in the output.
        writer.name("artist_average_score")
        floatAdapter.toJson(writer, t.sellerAverageScore)

        writer.name("buyer_average_score")
        floatAdapter.toJson(writer, t.buyerAverageScore)

        writer.name("evaluation_count")
        nullableIntAdapter.toJson(writer, t.reviewTotalCount)

        writer.name("punctual_rate")
        floatAdapter.toJson(writer, t.punctualRate)

        writer.name("completion_rate")
        floatAdapter.toJson(writer, t.completionRate)

        writer.name("average_accept_timedelta")
        nullableLongAdapter.toJson(writer, t.averageAcceptOrderTimeSecs)

        writer.name("communicate_fluently")
        nullableStringAdapter.toJson(writer, t.smoothCommunicationCount)

        writer.name("good_attitude")
        nullableStringAdapter.toJson(writer, t.goodAttitudeCount)

        writer.name("received_timely")
        nullableStringAdapter.toJson(writer, t.receivedTimelyCount)

        writer.name("communicate_fluently_desc")
        nullableStringAdapter.toJson(writer, t.smoothCommunicationDesc)

        writer.name("good_attitude_desc")
        nullableStringAdapter.toJson(writer, t.goodAttitudeDesc)

        writer.name("received_timely_desc")
        nullableStringAdapter.toJson(writer, t.receivedTimelyTitle)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(UserCredibilitySummary.User)"
}
