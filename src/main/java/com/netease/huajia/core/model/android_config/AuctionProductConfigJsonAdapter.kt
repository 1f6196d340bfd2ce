/*
 * Converts between AuctionProductConfig and a JSON object whose only recognized key,
 * "polling_interval_time", maps to the nullable pollingIntervalTsRaw. fromJson reads keys in any
 * order and skips all others, while toJson writes that single key from the object.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AuctionProductConfigJsonAdapter(moshi: Moshi) : JsonAdapter<AuctionProductConfig>() {
    private val options: JsonReader.Options = 
            JsonReader.Options.of("polling_interval_time")

    private val longAdapter: JsonAdapter<Long?> = 
        moshi.adapter(Long::class.javaObjectType, emptySet(), "pollingIntervalTsRaw")

    override fun fromJson(reader: JsonReader): AuctionProductConfig {
        reader.beginObject()
        var pollingIntervalTsRaw: Long? = null
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for any other key; if a key
            // repeats, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> pollingIntervalTsRaw = longAdapter.fromJson(reader)
                -1 -> {
                    // On -1 the name has not been consumed, so both the name and its value must be
                    // skipped to keep the reader in step.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AuctionProductConfig(pollingIntervalTsRaw)
    }

    override fun toJson(writer: JsonWriter, value_: AuctionProductConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("polling_interval_time")
        longAdapter.toJson(writer, value_.pollingIntervalTsRaw)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AuctionProductConfig)"
}
