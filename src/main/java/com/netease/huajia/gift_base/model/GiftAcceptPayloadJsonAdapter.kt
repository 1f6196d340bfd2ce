/*
 * Converts GiftAcceptPayload to and from JSON with Moshi. fromJson walks the object's keys, turns
 * each into an index through options, and reads both values through the one shared string adapter.
 * toJson writes the two keys back in a fixed order.
 */
package com.netease.huajia.gift_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GiftAcceptPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GiftAcceptPayload>() {
    /**
     * The position of each key here is the index selectName returns, so 0 is accept_gift_ret_desc
     * and 1 is url; reordering the list breaks the when branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("accept_gift_ret_desc", "url")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "acceptedText")

    override fun fromJson(reader: JsonReader): GiftAcceptPayload {
        // Both fields stay null when their key is absent, so an empty object {} yields a payload
        // holding two nulls, and a key that appears twice keeps its last value.
        var acceptedText: String? = null
        var acceptedConfirmDialogUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> acceptedText = stringAdapter.fromJson(reader)
                1 -> acceptedConfirmDialogUrl = stringAdapter.fromJson(reader)
                -1 -> {
                    // An unmatched key is not consumed by selectName, so both its name and its
                    // value are skipped before the next key is read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GiftAcceptPayload(
            acceptedText = acceptedText,
            acceptedConfirmDialogUrl = acceptedConfirmDialogUrl
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: GiftAcceptPayload?
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("accept_gift_ret_desc")
        stringAdapter.toJson(writer, value_.acceptedText)
        writer.name("url")
        stringAdapter.toJson(writer, value_.acceptedConfirmDialogUrl)
        writer.endObject()
    }

    override fun toString(): String =
        StringBuilder(39).append("GeneratedJsonAdapter(").append("GiftAcceptPayload").append(')').toString()
}
