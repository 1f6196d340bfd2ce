/*
 * Reads and writes ClosetDetailPayload JSON. The showcase object goes to the ClosetDetail adapter
 * that Moshi supplies, and share_url is read as an optional string. fromJson loops over keys by
 * options index, skips unknown ones and builds the payload after endObject. toJson writes the two
 * keys in the same order.
 */
package com.netease.huajia.closet.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ClosetDetailPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ClosetDetailPayload>() {
    /**
     * Index 0 is showcase and 1 is share_url; the when branches in fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("showcase", "share_url")

    private val closetDetailAdapter: JsonAdapter<ClosetDetail> = moshi.adapter(
        ClosetDetail::class.java, emptySet(), "closetDetail")

    private val shareUrlAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "shareUrl")

    override fun fromJson(reader: JsonReader): ClosetDetailPayload {
        var closetDetail: ClosetDetail? = null
        var shareUrl: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    closetDetail = closetDetailAdapter.fromJson(reader)
                    // A JSON null for showcase fails immediately. A showcase that is absent fails
                    // only at construction, after the whole object is consumed.
                    if (closetDetail == null) {
                        throw Util.unexpectedNull("closetDetail", "showcase", reader)
                    }
                }
                1 -> {
                    // A null or absent share_url both give a null shareUrl, and a repeated key
                    // keeps the last value.
                    shareUrl = shareUrlAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ClosetDetailPayload(
            closetDetail = closetDetail
                ?: throw Util.missingProperty("closetDetail", "showcase", reader),
            shareUrl = shareUrl)
    }

    /**
     * Throws on a null payload rather than writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value: ClosetDetailPayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("showcase")
        closetDetailAdapter.toJson(writer, value.closetDetail)
        writer.name("share_url")
        shareUrlAdapter.toJson(writer, value.shareUrl)
        writer.endObject()
    }

    /**
     * 41 = 21 characters for the prefix + 19 for ClosetDetailPayload + 1 for the closing
     * parenthesis.
     */
    override fun toString(): String {
        return buildString(41) {
            append("GeneratedJsonAdapter(").append("ClosetDetailPayload").append(')')
        }
    }
}
