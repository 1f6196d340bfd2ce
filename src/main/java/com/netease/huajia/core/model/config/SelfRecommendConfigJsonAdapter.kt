/*
 * Converts SelfRecommendConfig to and from a JSON object holding one required integer under
 * "limit_day_count". fromJson scans the object's keys, keeps the last value seen for that key and
 * discards any other key, then builds the object. toJson writes the one key back.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SelfRecommendConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SelfRecommendConfig>() {
    /**
     * selectName below returns 0 for this single key and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("limit_day_count")

    private val integerAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "limitDay")

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun fromJson(reader: JsonReader): SelfRecommendConfig {
        // Stays null until the key is read, so a key that never appears can be detected after the
        // loop and reported with JsonDataException.
        var limitDay: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for this required Int ends parsing with an exception instead of
                    // being stored.
                    limitDay = integerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limitDay",
                    "limit_day_count", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SelfRecommendConfig(
            limitDay = limitDay ?: throw Util.missingProperty("limitDay", "limit_day_count",
                reader)
        )
    }

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun toJson(writer: JsonWriter, value: SelfRecommendConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("limit_day_count")
        integerAdapter.toJson(writer, value.limitDay)
        writer.endObject()
    }

    /**
     * Capacity 41 equals the length of the label built below: 21 + 19 + 1.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("SelfRecommendConfig").append(')')
    }
}
