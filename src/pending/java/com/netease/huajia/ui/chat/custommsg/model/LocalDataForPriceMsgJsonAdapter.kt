/*
 * Reads and writes LocalDataForPriceMsg as a JSON object with a single "status" key. fromJson
 * accepts that key in any position and skips every other key. It leaves status null when the key
 * is absent or null. toJson always writes the key, handing a null status to the delegate adapter.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import negotiation.NegotiationStatus

public class LocalDataForPriceMsgJsonAdapter(moshi: Moshi) :
    JsonAdapter<LocalDataForPriceMsg>() {
    private val options: JsonReader.Options = JsonReader.Options.of("status")

    /**
     * Obtained from Moshi once, at construction, so every fromJson and toJson call reuses the same
     * adapter.
     */
    private val statusAdapter: JsonAdapter<NegotiationStatus?> = moshi.adapter(NegotiationStatus::class.java,
            emptySet(), "status")

    public override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("LocalDataForPriceMsg").append(')') }

    public override fun fromJson(reader: JsonReader): LocalDataForPriceMsg {
        var status: NegotiationStatus? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> status = statusAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With no required field, the object is built directly and no missing-property check is
        // made.
        return LocalDataForPriceMsg(
            status = status,
        )
    }

    public override fun toJson(writer: JsonWriter, value_: LocalDataForPriceMsg?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        statusAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}
