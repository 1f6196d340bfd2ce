/*
 * Converts FollowingExtra to and from a JSON object with Moshi. fromJson walks the keys once and
 * matches each by index against the options table. Both counts go through one shared nullable Int
 * adapter, and unknown keys are skipped. toJson always writes both keys, including nulls.
 */
package com.netease.huajia.core.model.follow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FollowingExtraJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FollowingExtra>() {

    /**
     * Order matters: selectName returns 0 for total_follow_count and 1 for special_follow_count,
     * matching the when branches below.
     */
    private val options = JsonReader.Options.of(
        "total_follow_count",
        "special_follow_count",
    )

    /**
     * The boxed Integer type lets a JSON null come back as Kotlin null instead of failing.
     */
    private val nullableIntAdapter = moshi.adapter<Int?>(
        Int::class.javaObjectType,
        emptySet(),
        "totalFollowingCount",
    )

    override fun fromJson(reader: JsonReader): FollowingExtra {
        var totalFollowingCount: Int? = null
        var specialFollowingCount: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> totalFollowingCount = nullableIntAdapter.fromJson(reader)
                1 -> specialFollowingCount = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A key that never appeared leaves its count null, e.g. {"total_follow_count": 5} gives
        // specialFollowingCount = null.
        return FollowingExtra(
            totalFollowingCount = totalFollowingCount,
            specialFollowingCount = specialFollowingCount,
        )
    }

    override fun toJson(writer: JsonWriter, value: FollowingExtra?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("total_follow_count")
        nullableIntAdapter.toJson(writer, value.totalFollowingCount)
        writer.name("special_follow_count")
        nullableIntAdapter.toJson(writer, value.specialFollowingCount)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${FollowingExtra::class.java.simpleName})"
    }
}
