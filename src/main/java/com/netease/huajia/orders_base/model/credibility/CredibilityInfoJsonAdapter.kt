/*
 * Converts CredibilityInfo to and from a JSON object with the keys punctualRate, completionRate
 * and averageAcceptOrderTimeSecs. All three fields are nullable, so fromJson accepts keys that are
 * null or absent and leaves the field null, and it skips unknown keys. It never throws a
 * missing-property error. toJson writes the three keys in a fixed order.
 */
package com.netease.huajia.orders_base.model.credibility

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class CredibilityInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CredibilityInfo>() {
    /**
     * Each key's index here must match its branch number in the when inside fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("punctualRate", "completionRate",
        "averageAcceptOrderTimeSecs")

    /**
     * The boxed javaObjectType is requested so that the adapter's type is the nullable Float
     * rather than the primitive.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> =
        moshi.adapter<Float?>(Float::class.javaObjectType, emptySet(), "punctualRate")

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "averageAcceptOrderTimeSecs")

    public override fun fromJson(reader: JsonReader): CredibilityInfo {
        var punctualRate: Float? = null
        var completionRate: Float? = null
        var averageAcceptOrderTimeSecs: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> punctualRate = nullableFloatAdapter.fromJson(reader)
                1 -> completionRate = nullableFloatAdapter.fromJson(reader)
                2 -> averageAcceptOrderTimeSecs = nullableLongAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CredibilityInfo(
            punctualRate = punctualRate,
            completionRate = completionRate,
            averageAcceptOrderTimeSecs = averageAcceptOrderTimeSecs
        )
    }

    /**
     * Null field values are passed through to the writer, and whether a key with a null value
     * appears in the output depends on the writer's serializeNulls setting.
     */
    public override fun toJson(writer: JsonWriter, value_: CredibilityInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("punctualRate")
        nullableFloatAdapter.toJson(writer, value_.punctualRate)
        writer.name("completionRate")
        nullableFloatAdapter.toJson(writer, value_.completionRate)
        writer.name("averageAcceptOrderTimeSecs")
        nullableLongAdapter.toJson(writer, value_.averageAcceptOrderTimeSecs)
        writer.endObject()
    }

    /**
     * The 37 only sets the builder's starting capacity.
     */
    public override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("CredibilityInfo").append(')')
    }
}
