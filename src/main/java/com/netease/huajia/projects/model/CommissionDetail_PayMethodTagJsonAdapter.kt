/*
 * Maps a JSON object whose only known key, icon, is a required string to
 * CommissionDetail.PayMethodTag and back. Other keys are skipped on read, and toJson writes only
 * icon.
 */
package com.netease.huajia.projects.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommissionDetail_PayMethodTagJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CommissionDetail.PayMethodTag>() {
    private val options: JsonReader.Options = JsonReader.Options.of("icon")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "icon")

    override fun toString(): String = buildString(51) { append("GeneratedJsonAdapter(").append("CommissionDetail.PayMethodTag").append(')') }

    /**
     * Both failure cases raise JsonDataException. {"icon":null} fails inside the loop through
     * unexpectedNull, and {} fails after endObject through missingProperty. A repeated icon key
     * keeps the last value read.
     */
    override fun fromJson(reader: JsonReader): CommissionDetail.PayMethodTag {
        var icon: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> icon = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("icon",
                        "icon", reader)
                -1 -> {
                    // An unmatched name is not consumed by selectName, so the name and then its
                    // value must both be skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        return CommissionDetail.PayMethodTag(
            icon = icon ?: throw Util.missingProperty("icon", "icon", reader),
        )
    }

    /**
     * A null value_ throws instead of writing JSON null. Otherwise the output is always an object
     * with exactly one key, icon.
     */
    override fun toJson(writer: JsonWriter, value_: CommissionDetail.PayMethodTag?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("icon")
        stringAdapter.toJson(writer, value_.icon)
        writer.endObject()
    }
}
