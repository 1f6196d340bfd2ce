/*
 * Reads and writes OrderAbortReasonResp as a JSON object with keys ARTIST and EMPLOYER, each
 * holding a list of OrderAbortReasonGroup. One list adapter, obtained from Moshi at construction,
 * serves both keys. fromJson skips unknown keys and requires both lists to be present and non-null
 * before calling the constructor. toJson writes ARTIST and then EMPLOYER.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("unused")
class OrderAbortReasonRespJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OrderAbortReasonResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("ARTIST", "EMPLOYER")
    /**
     * One adapter is enough because both properties have the type List<OrderAbortReasonGroup>.
     */
    private val reasonsListAdapter: JsonAdapter<List<OrderAbortReasonGroup>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, OrderAbortReasonGroup::class.java),
            emptySet(),
            "artistReasons",
        )

    override fun fromJson(reader: JsonReader): OrderAbortReasonResp {
        var artistReasons: List<OrderAbortReasonGroup>? = null
        var employerReasons: List<OrderAbortReasonGroup>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any key other than ARTIST and EMPLOYER, and both the name
            // and its value are then skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    val fromJson = reasonsListAdapter.fromJson(reader)
                    // Errors give the Kotlin property first and the JSON key second; for example,
                    // "ARTIST": null reports artistReasons with key ARTIST.
                    if (fromJson == null) {
                        throw Util.unexpectedNull(
                            "artistReasons", "ARTIST",
                            reader
                        )
                    }
                    artistReasons = fromJson
                }

                1 -> {
                    val fromJson = reasonsListAdapter.fromJson(reader)
                    if (fromJson == null) {
                        throw Util.unexpectedNull(
                            "employerReasons",
                            "EMPLOYER",
                            reader
                        )
                    }
                    employerReasons = fromJson
                }
            }
        }
        reader.endObject()
        // Runs after endObject so that keys may come in any order; a duplicate key overwrites the
        // list read earlier.
        if (artistReasons == null) {
            throw Util.missingProperty("artistReasons", "ARTIST", reader)
        }
        if (employerReasons == null) {
            throw Util.missingProperty("employerReasons", "EMPLOYER", reader)
        }
        return OrderAbortReasonResp(
            artistReasons,
            employerReasons,
        )
    }

    override fun toJson(writer: JsonWriter, value: OrderAbortReasonResp?) {
        // Null is rejected outright; writing null needs a nullSafe() wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ARTIST")
        reasonsListAdapter.toJson(writer, value.artistReasons)
        writer.name("EMPLOYER")
        reasonsListAdapter.toJson(writer, value.employerReasons)
        writer.endObject()
    }

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("OrderAbortReasonResp").append(')')
    }
}
