/*
 * Converts GiftDetailPayload to and from a JSON object whose one recognised key, "gift", holds a
 * GiftDetail, and hands that nested object to Moshi's adapter for GiftDetail. fromJson and toJson
 * run independently and share only the options table and that nested adapter.
 */
package com.netease.huajia.gift_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GiftDetailPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<GiftDetailPayload>() {
    /**
     * selectName returns index 0 for the key "gift" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("gift")
    private val giftAdapter: JsonAdapter<GiftDetail> = moshi.adapter<GiftDetail>(
        GiftDetail::class.java, emptySet(), "gift")

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("GiftDetailPayload").append(')')
    }

    override fun fromJson(reader: JsonReader): GiftDetailPayload {
        var gift: GiftDetail? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> gift = giftAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gift", "gift",
                        reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing "gift" key fails only here, after the whole object has been read. An explicit
        // null fails earlier, inside the loop. If the key appears twice, the last value wins.
        return GiftDetailPayload(
                gift = gift ?: throw Util.missingProperty("gift", "gift", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: GiftDetailPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("gift")
        giftAdapter.toJson(writer, value_.gift)
        writer.endObject()
    }
}
