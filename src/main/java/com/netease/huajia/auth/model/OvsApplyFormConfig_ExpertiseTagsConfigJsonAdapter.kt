/*
 * Converts the expertise-tags section between JSON and ExpertiseTagsConfig with the same
 * select-name loop as the top-level adapter. Known keys fill local variables, unknown keys are
 * skipped, and the object is built after endObject.
 */
package com.netease.huajia.auth.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class OvsApplyFormConfig_ExpertiseTagsConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OvsApplyFormConfig.ExpertiseTagsConfig>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("tip", "min_count", "max_count")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "tip")

    /**
     * A single boxed Integer adapter serves both min_count and max_count, so each count can come
     * back as Int?.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "minCount")

    override fun fromJson(reader: JsonReader): OvsApplyFormConfig.ExpertiseTagsConfig {
        var tip: String? = null
        var minCount: Int? = null
        var maxCount: Int? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown key: skip both the name and its value
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> tip = stringAdapter.fromJson(reader)

                // Both counts are kept exactly as read, and a count that is missing stays null.
                // Nothing here checks that minCount is at most maxCount.
                1 -> minCount = nullableIntAdapter.fromJson(reader)

                2 -> maxCount = nullableIntAdapter.fromJson(reader)
            }
        }

        reader.endObject()

        return OvsApplyFormConfig.ExpertiseTagsConfig(
            tip = tip,
            minCount = minCount,
            maxCount = maxCount,
        )
    }

    /**
     * Output order is tip, min_count, max_count whatever order the input had, and every name is
     * written even when its field is null.
     */
    override fun toJson(writer: JsonWriter, value_: OvsApplyFormConfig.ExpertiseTagsConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tip")
        stringAdapter.toJson(writer, value_.tip)
        writer.name("min_count")
        nullableIntAdapter.toJson(writer, value_.minCount)
        writer.name("max_count")
        nullableIntAdapter.toJson(writer, value_.maxCount)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(OvsApplyFormConfig.ExpertiseTagsConfig)"
}
