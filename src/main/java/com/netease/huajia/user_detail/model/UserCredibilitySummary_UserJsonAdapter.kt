/*
 * Maps UserCredibilitySummary.User to and from a JSON object of scores, rates, counts and
 * descriptions. Four nullable adapters, for Float, Int, Long and String, are resolved once, and
 * each is shared by the fields of its type. fromJson sends each key, by its index in options, into
 * a local variable, then builds User from all twelve locals. toJson writes the same twelve keys in
 * the same order. No field is required, so absent keys decode as null.
 */
package com.netease.huajia.user_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class UserCredibilitySummary_UserJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserCredibilitySummary.User>() {
    /**
     * The twelve names pair by index with the when branches in fromJson: 0 is artist_average_score
     * and 11 is received_timely_desc. Adding a key needs a name here, a branch, a constructor
     * argument and a write in toJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("artist_average_score", 
        "buyer_average_score", "evaluation_count",
        "punctual_rate", "completion_rate",
        "average_accept_timedelta", "communicate_fluently", "good_attitude", "received_timely",
        "communicate_fluently_desc", "good_attitude_desc", "received_timely_desc")

    /**
     * Serves four fields: the two average scores and both rates.
     */
    private val floatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
        emptySet(), "sellerAverageScore")

    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "reviewTotalCount")

    /**
     * average_accept_timedelta is read as a Long, so a value with a fractional part fails the read
     * rather than being truncated.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "averageAcceptOrderTimeSecs")

    /**
     * communicate_fluently, good_attitude and received_timely are decoded as strings even though
     * their fields are named counts. The String adapter reads through nextString, which also
     * accepts a bare JSON number.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "smoothCommunicationCount")

    override fun fromJson(reader: JsonReader): UserCredibilitySummary.User {
        reader.beginObject()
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
        while (reader.hasNext()) {
            when(reader.selectName(options)) {
                 -1 -> { reader.skipName(); reader.skipValue() }
                 0 -> sellerAverageScore = floatAdapter.fromJson(reader)
                 1 -> buyerAverageScore = floatAdapter.fromJson(reader)
                 2 -> reviewTotalCount = integerAdapter.fromJson(reader)
                 3 -> punctualRate = floatAdapter.fromJson(reader)
                 4 -> completionRate = floatAdapter.fromJson(reader)
                 5 -> averageAcceptOrderTimeSecs = longAdapter.fromJson(reader)
                 6 -> smoothCommunicationCount = stringAdapter.fromJson(reader)
                 7 -> goodAttitudeCount = stringAdapter.fromJson(reader)
                 8 -> receivedTimelyCount = stringAdapter.fromJson(reader)
                 9 -> smoothCommunicationDesc = stringAdapter.fromJson(reader)
                 10 -> goodAttitudeDesc = stringAdapter.fromJson(reader)
                 // received_timely_desc lands in receivedTimelyTitle, while the other two _desc
                 // keys fill Desc fields. toJson maps it back to the same key, so a round trip
                 // keeps it.
                 11 -> receivedTimelyTitle = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Arguments are positional, so this order must match the User constructor. Misplacing two
        // Float or String locals would compile but swap their values.
        return UserCredibilitySummary.User(sellerAverageScore, buyerAverageScore,
            reviewTotalCount, punctualRate, completionRate, averageAcceptOrderTimeSecs,
            smoothCommunicationCount, goodAttitudeCount, receivedTimelyCount, smoothCommunicationDesc,
            goodAttitudeDesc, receivedTimelyTitle)
    }

    override fun toJson(writer: JsonWriter, value: UserCredibilitySummary.User?) {
        if (value == null) {
            // A null User is rejected here; only a nullSafe() wrapper turns it into a JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("artist_average_score")
        floatAdapter.toJson(writer, value.sellerAverageScore)
        writer.name("buyer_average_score")
        floatAdapter.toJson(writer, value.buyerAverageScore)
        writer.name("evaluation_count")
        integerAdapter.toJson(writer, value.reviewTotalCount)
        writer.name("punctual_rate")
        floatAdapter.toJson(writer, value.punctualRate)
        writer.name("completion_rate")
        floatAdapter.toJson(writer, value.completionRate)
        writer.name("average_accept_timedelta")
        longAdapter.toJson(writer, value.averageAcceptOrderTimeSecs)
        writer.name("communicate_fluently")
        stringAdapter.toJson(writer, value.smoothCommunicationCount)
        writer.name("good_attitude")
        stringAdapter.toJson(writer, value.goodAttitudeCount)
        writer.name("received_timely")
        stringAdapter.toJson(writer, value.receivedTimelyCount)
        writer.name("communicate_fluently_desc")
        stringAdapter.toJson(writer, value.smoothCommunicationDesc)
        writer.name("good_attitude_desc")
        stringAdapter.toJson(writer, value.goodAttitudeDesc)
        writer.name("received_timely_desc")
        stringAdapter.toJson(writer, value.receivedTimelyTitle)
        writer.endObject()
    }

    /**
     * 49 = 21 for the prefix + 27 for the class name + 1 for the parenthesis.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("UserCredibilitySummary.User").append(')')
    }
}
