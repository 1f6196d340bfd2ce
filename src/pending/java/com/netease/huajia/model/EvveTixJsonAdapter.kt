/*
 * Converts EvveTix to and from a JSON object with one key, "busy", holding an array of strings.
 * fromJson builds EvveTix through its constructor, so busyTimes is recomputed from the strings on
 * each read. toJson writes only busy.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class EvveTixJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EvveTix>() {
    private val options: Options = Options.of("busy")

    /**
     * Adapter for List<String>, composed by Moshi from its list and String adapters.
     */
    private val busyDaysAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
        "busyDays")

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("EvveTix").append(')')
    }

    /**
     * A missing "busy" key and a JSON null for it both throw, so an EvveTix always holds a
     * list, which may be empty.
     */
    override fun fromJson(reader: JsonReader): EvveTix {
        var busyDays: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> busyDays = busyDaysAdapter.fromJson(reader) ?: throw unexpectedNull("busyDays",
                    "busy", reader)
            }
        }
        reader.endObject()
        return EvveTix(
            busyDays = busyDays ?: throw missingProperty("busyDays", "busy", reader)
        )
    }

    /**
     * busyTimes is not written, since it is derived from busyDays. A null value_ is rejected
     * unless the adapter is wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: EvveTix?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("busy")
        busyDaysAdapter.toJson(writer, value_.busyDays)
        writer.endObject()
    }
}
