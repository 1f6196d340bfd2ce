/*
 * Converts IMMsgSyncedPeriod to and from a JSON object with the keys start_time and end_time. Both
 * keys are read and written through one shared Long adapter. fromJson collects the two values in
 * any order and skips unknown keys. It builds the period only after the object closes, failing if
 * either key is missing or null. toJson always writes start_time before end_time.
 */
package com.netease.huajia.im.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class IMMsgSyncedPeriodJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<IMMsgSyncedPeriod>() {
    /**
     * selectName returns 0 for start_time, 1 for end_time and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("start_time", "end_time")

    /**
     * One Long adapter serves both fields because they share the same type.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.java,
            emptySet(),
            "startTime",
        )

    override fun fromJson(reader: JsonReader): IMMsgSyncedPeriod {
        // Both locals start as null so that each key can be checked for presence on its own after
        // the loop.
        var startTime: Long? = null
        var endTime: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    startTime =
                        longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "startTime",
                            "start_time",
                            reader,
                        )
                }

                // Keys are matched by name rather than by position, so
                // {"end_time":5,"start_time":2} still yields start 2 and end 5.
                1 -> {
                    endTime =
                        longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "endTime",
                            "end_time",
                            reader,
                        )
                }
                -1 -> {
                    // Unknown pairs are discarded by skipping the name and then the value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The two values are passed through as read; nothing here compares start_time with
        // end_time.
        return IMMsgSyncedPeriod(
            startTime ?: throw Util.missingProperty("startTime", "start_time", reader),
            endTime ?: throw Util.missingProperty("endTime", "end_time", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: IMMsgSyncedPeriod?,
    ) {
        // Nulls are refused; nullSafe is the wrapper that handles them.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("start_time")
        longAdapter.toJson(writer, value_.startTime)
        writer.name("end_time")
        longAdapter.toJson(writer, value_.endTime)
        writer.endObject()
    }

    /**
     * The capacity 39 is 21 characters of prefix, 17 of class name and 1 parenthesis.
     */
    override fun toString(): String =
        buildString(39) {
            append("GeneratedJsonAdapter(").append("IMMsgSyncedPeriod").append(')')
        }
}
