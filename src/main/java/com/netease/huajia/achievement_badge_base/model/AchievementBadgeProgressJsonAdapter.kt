/*
 * Converts AchievementBadgeProgress to and from JSON with Moshi under the keys progress,
 * threshold, desc and is_reached. fromJson reads each field by its index in options, requires all
 * four, and builds the object only after the closing brace. toJson writes the four keys back in
 * the same order.
 */
package com.netease.huajia.achievement_badge_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AchievementBadgeProgressJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AchievementBadgeProgress>() {
    /**
     * Index 0 to 3 in this table is a case of the when in fromJson, so the keys and the cases must
     * change together.
     */
    private val options =
        JsonReader.Options.of(
            "progress",
            "threshold",
            "desc",
            "is_reached",
        )
    /**
     * Shared by progress, threshold and desc; the third argument is only the name Moshi uses in
     * error messages.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "progressValue")
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "isReached")

    override fun fromJson(reader: JsonReader): AchievementBadgeProgress? {
        var progressValue: String? = null
        var maxValue: String? = null
        var desc: String? = null
        var isReached: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for any of the four keys fails immediately with unexpectedNull.
                    // A repeated key overwrites the earlier value.
                    progressValue =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "progressValue",
                                "progress",
                                reader,
                            )
                }

                1 -> {
                    maxValue =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("maxValue", "threshold", reader)
                }

                2 -> {
                    desc =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("desc", "desc", reader)
                }

                3 -> {
                    isReached =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isReached", "is_reached", reader)
                }

                -1 -> {
                    // selectName gives -1 for unknown keys, which are skipped together with their
                    // values. Because the when has no else branch, only the indices 0 to 3 and -1
                    // are handled.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are checked in argument order after endObject, so when several are absent
        // only the first is named. For example, a body with only desc fails on progressValue.
        return AchievementBadgeProgress(
            progressValue = progressValue ?: throw Util.missingProperty("progressValue", "progress", reader),
            maxValue = maxValue ?: throw Util.missingProperty("maxValue", "threshold", reader),
            desc = desc ?: throw Util.missingProperty("desc", "desc", reader),
            isReached = isReached ?: throw Util.missingProperty("isReached", "is_reached", reader),
        )
    }

    /**
     * Throws on a null value instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value: AchievementBadgeProgress?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("progress")
        stringAdapter.toJson(writer, value.progressValue)
        writer.name("threshold")
        stringAdapter.toJson(writer, value.maxValue)
        writer.name("desc")
        stringAdapter.toJson(writer, value.desc)
        writer.name("is_reached")
        booleanAdapter.toJson(writer, value.isReached)
        writer.endObject()
    }

    /**
     * The capacity 46 is 21 characters for the prefix, 24 for the class name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String =
        buildString(46) {
            append("GeneratedJsonAdapter(").append("AchievementBadgeProgress").append(')')
        }
}
