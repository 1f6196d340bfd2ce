/*
 * Converts EvveTix to and from JSON with Moshi, mapping the busy key to busyDays through a
 * List<String> adapter. fromJson skips unknown keys and needs busy to be present and non-null. A
 * JSON null throws unexpectedNull, and an absent key throws missingProperty. toJson does not write
 * busyTimestamps, which the constructor rebuilds from busyDays.
 */
package com.netease.huajia.schedule.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class EvveTixJsonAdapter(moshi: Moshi) : JsonAdapter<EvveTix>() {
    private val options: JsonReader.Options = JsonReader.Options.of("busy")

    /**
     * newParameterizedType keeps the String element type, which a raw List class would lose to
     * erasure.
     */
    private val busyDaysAdapter: JsonAdapter<List<String>> = moshi.adapter<List<String>>(
        Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "busyDays")

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("EvveTix").append(')')
    }

    override fun fromJson(reader: JsonReader): EvveTix {
        var busyDays: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> busyDays = busyDaysAdapter.fromJson(reader) ?:
                    throw unexpectedNull("busyDays", "busy", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return EvveTix(busyDays ?: throw missingProperty("busyDays", "busy", reader))
    }

    override fun toJson(writer: JsonWriter, value: EvveTix?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("busy")
        busyDaysAdapter.toJson(writer, value.busyDays)
        writer.endObject()
    }
}
