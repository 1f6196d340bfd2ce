/*
 * Converts DmExtras to and from JSON with Moshi. Reading passes the "channel_fee_tips" value to a
 * nullable string adapter and skips all other names. Writing always emits that one name, even when
 * its value is null.
 */
package com.netease.huajia.product_order_preview.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DmExtrasJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DmExtras>() {
    private val options: JsonReader.Options = JsonReader.Options.of("channel_fee_tips")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "channelFeeTips")

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter").append('(').append("DmExtras").append(')')
    }

    override fun fromJson(reader: JsonReader): DmExtras {
        // Starts null, so an absent field yields DmExtras with null tips and raises no error.
        var channelFeeTips: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> channelFeeTips = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown names are skipped together with their values, so extra fields do not
                    // break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
            return DmExtras(channelFeeTips)
    }

    /**
     * A null value throws rather than being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: DmExtras?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("channel_fee_tips")
        nullableStringAdapter.toJson(writer, value_.channelFeeTips)
        writer.endObject()
    }
}
