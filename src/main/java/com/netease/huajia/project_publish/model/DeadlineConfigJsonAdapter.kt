/*
 * Reads and writes DeadlineConfig as a one-key JSON object. Nothing here is required, so {} and
 * {"max_days": null} both read as maxDays = null.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DeadlineConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeadlineConfig>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("max_days")

    /**
     * javaObjectType asks for the boxed java.lang.Long, which matches the nullable property. A
     * null value therefore reaches the constructor instead of failing.
     */
    private val maxDaysAdapter: JsonAdapter<Long?> =
        moshi.adapter(
            Long::class.javaObjectType, emptySet(), "maxDays"
        )

    override fun fromJson(reader: JsonReader): DeadlineConfig {
        var maxDays: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    maxDays = maxDaysAdapter.fromJson(reader)
                }

                -1 -> {
                    // The unmatched name has to be consumed before its value, because selectName
                    // leaves it in place.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DeadlineConfig(
            maxDays = maxDays,
        )
    }

    override fun toJson(writer: JsonWriter, value_: DeadlineConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("max_days")
        maxDaysAdapter.toJson(writer, value_.maxDays)
        writer.endObject()
    }

    /**
     * 36 = 21 for "GeneratedJsonAdapter(" + 14 for "DeadlineConfig" + 1 for ")".
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("DeadlineConfig").append(')')
    }
}
