/*
 * Converts UserCredibilityInfo to and from a JSON object with Moshi. The constructor builds the
 * nine-key table and fetches four adapters by value type, which the fields share: Float serves
 * four fields, String three, and Int and Long one each. fromJson collects values into locals and
 * builds the data class once the object ends, and toJson writes the same nine keys in the same
 * order.
 */
package com.netease.huajia.ui.info.detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserCredibilityInfoJsonAdapter(moshi: Moshi) : JsonAdapter<UserCredibilityInfo>() {
    private val options: JsonReader.Options
    private val nullableFloatAdapter: JsonAdapter<Float?>
    private val nullableIntAdapter: JsonAdapter<Int?>
    private val nullableLongAdapter: JsonAdapter<Long?>
    private val nullableStringAdapter: JsonAdapter<String?>
    init {
        val types = emptySet<Annotation>()
        // Each key's position is the index fromJson switches on. For example, "completion_rate" at
        // index 4 feeds completionRate, so keys and when branches must change together.
        this.options = JsonReader.Options
                .of("artist_average_score",
                "buyer_average_score", "evaluation_count", "punctual_rate",
                "completion_rate", "average_accept_timedelta",
                "communicate_fluently", "good_attitude", "received_timely")
        this.nullableFloatAdapter = moshi.adapter(Float::class.javaObjectType, types, "sellerAverageScore")
        this.nullableIntAdapter = moshi.adapter(Int::class.javaObjectType, types, "reviewTotalCount")
        this.nullableLongAdapter = moshi.adapter(Long::class.javaObjectType, types, "averageAcceptOrderTimeSecs")
        // The field name passed here only labels Moshi error messages; the String adapter also
        // reads the other two count fields.
        this.nullableStringAdapter = moshi.adapter(String::class.java, types, "smoothCommunicationCount")
    }
    /**
     * Requires the reader to be on a JSON object. Missing keys leave fields null, and a repeated
     * key keeps its last value, so an empty object {} gives an instance with all nine fields null.
     */
    override fun fromJson(reader: JsonReader): UserCredibilityInfo {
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
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> sellerAverageScore = this.nullableFloatAdapter.fromJson(reader)
                1 -> buyerAverageScore = this.nullableFloatAdapter.fromJson(reader)
                2 -> reviewTotalCount = this.nullableIntAdapter.fromJson(reader)
                3 -> punctualRate = this.nullableFloatAdapter.fromJson(reader)
                4 -> completionRate = this.nullableFloatAdapter.fromJson(reader)
                5 -> averageAcceptOrderTimeSecs = this.nullableLongAdapter.fromJson(reader)
                6 -> smoothCommunicationCount = this.nullableStringAdapter.fromJson(reader)
                7 -> goodAttitudeCount = this.nullableStringAdapter.fromJson(reader)
                8 -> receivedTimelyCount = this.nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Names not in the table select -1 and are skipped together with their value,
                    // keeping the reader aligned for the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UserCredibilityInfo(sellerAverageScore, buyerAverageScore, reviewTotalCount, punctualRate,
            completionRate, averageAcceptOrderTimeSecs, smoothCommunicationCount, goodAttitudeCount,
            receivedTimelyCount,
        )
    }
    /**
     * Every name is written even when its field is null. The null passes through that field's
     * adapter, so its output depends on that adapter and the writer's null settings.
     */
    override fun toJson(writer: JsonWriter, value_: UserCredibilityInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("artist_average_score")
        this.nullableFloatAdapter.toJson(writer, value_.sellerAverageScore)
        writer.name("buyer_average_score")
        this.nullableFloatAdapter.toJson(writer, value_.buyerAverageScore)
        writer.name("evaluation_count")
        this.nullableIntAdapter.toJson(writer, value_.reviewTotalCount)
        writer.name("punctual_rate")
        this.nullableFloatAdapter.toJson(writer, value_.punctualRate)
        writer.name("completion_rate")
        this.nullableFloatAdapter.toJson(writer, value_.completionRate)
        writer.name("average_accept_timedelta")
        this.nullableLongAdapter.toJson(writer, value_.averageAcceptOrderTimeSecs)
        writer.name("communicate_fluently")
        this.nullableStringAdapter.toJson(writer, value_.smoothCommunicationCount)
        writer.name("good_attitude")
        this.nullableStringAdapter.toJson(writer, value_.goodAttitudeCount)
        writer.name("received_timely")
        this.nullableStringAdapter.toJson(writer, value_.receivedTimelyCount)
        writer.endObject()
    }
    /**
     * Capacity 41 equals the result's length: 21 for the prefix with its open paren, 19 for the
     * type name and 1 for the close paren.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("UserCredibilityInfo")
        append(')')
    }
}
