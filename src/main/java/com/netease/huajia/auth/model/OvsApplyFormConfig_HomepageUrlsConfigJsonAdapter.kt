/*
 * Converts the homepage-URLs section between JSON and HomepageUrlsConfig with the same loop. The
 * options index picks which local variable to fill, unknown keys are skipped by name and value,
 * and the result is built after endObject.
 */
package com.netease.huajia.auth.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class OvsApplyFormConfig_HomepageUrlsConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OvsApplyFormConfig.HomepageUrlsConfig>() {
    /**
     * Order matters here: index 1 fills maxCount and index 2 fills maxLength, so swapping these
     * two strings would swap the two limits.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("tip", "max_count", "max_length")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "tip")

    /**
     * max_count and max_length share this adapter. Int::class.javaObjectType asks Moshi for the
     * boxed Integer type so that a read can be typed Int?.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "maxCount")

    override fun fromJson(reader: JsonReader): OvsApplyFormConfig.HomepageUrlsConfig {
        var tip: String? = null
        var maxCount: Int? = null
        var maxLength: Int? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown key: skip both the name and its value
                    reader.skipName()
                    // skipName alone would leave this value in the stream where the loop expects
                    // the next name, so the value must be skipped as well.
                    reader.skipValue()
                }

                0 -> tip = stringAdapter.fromJson(reader)

                1 -> maxCount = nullableIntAdapter.fromJson(reader)

                2 -> maxLength = nullableIntAdapter.fromJson(reader)
            }
        }

        reader.endObject()

        return OvsApplyFormConfig.HomepageUrlsConfig(
            tip = tip,
            maxCount = maxCount,
            maxLength = maxLength,
        )
    }

    /**
     * Always writes tip, max_count and max_length in that order, and a null config throws rather
     * than writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: OvsApplyFormConfig.HomepageUrlsConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tip")
        stringAdapter.toJson(writer, value_.tip)
        writer.name("max_count")
        nullableIntAdapter.toJson(writer, value_.maxCount)
        writer.name("max_length")
        nullableIntAdapter.toJson(writer, value_.maxLength)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(OvsApplyFormConfig.HomepageUrlsConfig)"
}
