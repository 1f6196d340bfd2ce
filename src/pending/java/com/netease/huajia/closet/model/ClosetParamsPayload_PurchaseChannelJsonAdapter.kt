/*
 * Converts a JSON object holding the string fields "title" and "value" to and from
 * ClosetParamsPayload.PurchaseChannel. Reading accepts the fields in any order, skips unknown keys
 * and throws if either field is null or absent. Writing always emits both fields, in a fixed
 * order.
 */
package com.netease.huajia.closet.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ClosetParamsPayload_PurchaseChannelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ClosetParamsPayload.PurchaseChannel>() {
    /**
     * The order here fixes the indexes that selectName returns: 0 for "title" and 1 for "value",
     * which the branches below rely on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "value")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "title")

    override fun toString(): String = buildString(57) {
            append("GeneratedJsonAdapter(").append("ClosetParamsPayload.PurchaseChannel").append(')')
        }

    override fun fromJson(reader: JsonReader): ClosetParamsPayload.PurchaseChannel {
        var title: String? = null
        var value: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                }
                1 -> {
                    value = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__",
                        "value", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Fields that were never seen are still null here, so a missing key fails with a
        // property-missing error rather than building a partial object.
        return ClosetParamsPayload.PurchaseChannel(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            value = value ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ClosetParamsPayload.PurchaseChannel?): Unit {
        // To accept null, callers must wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("value")
        stringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
