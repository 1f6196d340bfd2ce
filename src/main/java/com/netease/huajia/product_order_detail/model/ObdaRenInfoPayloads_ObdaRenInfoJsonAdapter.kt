/*
 * Converts one ObdaRenInfo to and from JSON. fromJson reads keys in any order into nullable
 * locals, dispatching on the index selectName returns. After endObject it builds the entry and
 * throws if any of the five required fields is missing. The three list fields stay null when
 * absent or null, and toJson always writes all eight keys in declaration order.
 */
package com.netease.huajia.product_order_detail.model

import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.order_donate_base.model.ObdaRen
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ObdaRenInfoPayloads_ObdaRenInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<ObdaRenInfoPayloads.ObdaRenInfo>() {
    /**
     * Indices 0 to 7 follow this order and must stay aligned with the when branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "result_price", "content", "content_tag", "status_desc", "images",
            "timeline", "finish_time")

    /**
     * Shared by id, content and status_desc, since all three are non-null strings.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * A primitive long adapter reused for both result_price and finish_time; a JSON null in either
     * throws.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "donatePriceCents")

    private val contentTagsAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "contentTags")

    private val imagesAdapter: JsonAdapter<List<Media>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Media::class.java), emptySet(),
            "images")

    private val recordsAdapter: JsonAdapter<List<ObdaRen>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ObdaRen::class.java),
            emptySet(), "records")

    override fun fromJson(reader: JsonReader): ObdaRenInfoPayloads.ObdaRenInfo {
        var id: String? = null
        var donatePriceCents: Long? = null
        var content: String? = null
        var contentTags: List<String>? = null
        var statusDesc: String? = null
        var images: List<Media>? = null
        var records: List<ObdaRen>? = null
        var finishedTimeTsSeconds: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Each required field throws on an explicit null right here, naming both the
                // Kotlin property and the JSON key.
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)

                1 -> donatePriceCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "donatePriceCents", "result_price", reader)

                2 -> content = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("content", "content", reader)

                // Optional lists are assigned directly, so a null value and an absent key both
                // leave them null.
                3 -> contentTags = contentTagsAdapter.fromJson(reader)
                4 -> statusDesc = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("statusDesc", "status_desc", reader)

                5 -> images = imagesAdapter.fromJson(reader)
                6 -> records = recordsAdapter.fromJson(reader)
                7 -> finishedTimeTsSeconds = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("finishedTimeTsSeconds", "finish_time", reader)

                -1 -> {
                    // Unrecognized keys are skipped together with their value, which keeps the
                    // reader aligned for the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are checked left to right, so missing keys are reported in parameter order: if
        // both id and content are absent, the error names id.
        return ObdaRenInfoPayloads.ObdaRenInfo(id
            ?: throw Util.missingProperty("id", "id", reader),
            donatePriceCents ?: throw Util.missingProperty("donatePriceCents", "result_price",
                reader),
            content ?: throw Util.missingProperty("content", "content", reader),
            contentTags,
            statusDesc ?: throw Util.missingProperty("statusDesc", "status_desc", reader),
            images,
            records,
            finishedTimeTsSeconds ?: throw Util.missingProperty("finishedTimeTsSeconds",
                "finish_time", reader))
    }

    override fun toJson(writer: JsonWriter, value: ObdaRenInfoPayloads.ObdaRenInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("result_price")
        // The price is written back as the stored count unchanged, so 2050 stays 2050.
        longAdapter.toJson(writer, value.donatePriceCents)
        writer.name("content")
        stringAdapter.toJson(writer, value.content)
        writer.name("content_tag")
        contentTagsAdapter.toJson(writer, value.contentTags)
        writer.name("status_desc")
        stringAdapter.toJson(writer, value.statusDesc)
        writer.name("images")
        imagesAdapter.toJson(writer, value.images)
        writer.name("timeline")
        recordsAdapter.toJson(writer, value.records)
        writer.name("finish_time")
        longAdapter.toJson(writer, value.finishedTimeTsSeconds)
        writer.endObject()
    }

    override fun toString(): String = buildString(63) {
        append("GeneratedJsonAdapter(").append("ObdaRenInfoPayloads.ObdaRenInfo")
            .append(')')
    }
}
