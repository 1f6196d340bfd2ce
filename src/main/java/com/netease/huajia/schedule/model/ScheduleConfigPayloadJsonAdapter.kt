/*
 * Converts ScheduleConfigPayload to and from a JSON object with the single key offsite_order, and
 * hands the nested value to Moshi's adapter for ThirdPartyOrderConfig. fromJson skips unknown keys
 * and rejects a null value as soon as it is read. It rejects a missing key only after the object
 * has closed. toJson writes that one key.
 */
package com.netease.huajia.schedule.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ScheduleConfigPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ScheduleConfigPayload>() {
    /**
     * Index 0 here is the only branch in fromJson besides -1 for unknown keys.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("offsite_order")

    private val thirdPartyOrderConfigAdapter: JsonAdapter<ThirdPartyOrderConfig> =
        moshi.adapter(
            ThirdPartyOrderConfig::class.java,
            emptySet(),
            "thirdPartyOrderConfig",
        )

    override fun fromJson(reader: JsonReader): ScheduleConfigPayload {
        var thirdPartyOrderConfig: ThirdPartyOrderConfig? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A repeated offsite_order key replaces the earlier value, so the last one wins.
                0 -> thirdPartyOrderConfig =
                    thirdPartyOrderConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "thirdPartyOrderConfig",
                        "offsite_order",
                        reader,
                    )
            }
        }
        reader.endObject()
        return ScheduleConfigPayload(
            thirdPartyOrderConfig =
                thirdPartyOrderConfig ?: throw Util.missingProperty(
                    "thirdPartyOrderConfig",
                    "offsite_order",
                    reader,
                ),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: ScheduleConfigPayload?,
    ) {
        // Only a non-null payload can be written; null output needs the nullSafe wrapper named in
        // the message.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("offsite_order")
        thirdPartyOrderConfigAdapter.toJson(
            writer,
            value_.thirdPartyOrderConfig,
        )
        writer.endObject()
    }

    /**
     * A capacity of 43 is the exact length: a 21-character prefix, a 21-character type name and a
     * closing parenthesis.
     */
    override fun toString(): String =
        buildString(
            capacity = 43,
        ) {
            append("GeneratedJsonAdapter(").append("ScheduleConfigPayload").append(')')
        }
}
