/*
 * Converts one ObdaRenInfo to and from a JSON object with eight keys, mapping result_price to
 * donatePriceCents, content_tag to contentTags, timeline to records and finish_time to
 * finishedTimeTsSeconds. id, result_price, content, status_desc and finish_time are required and
 * must not be null. content_tag, images and timeline may be absent or null, and then stay null.
 * One String adapter serves all three text keys and one Long adapter serves both numeric keys.
 * Keys are read in any order, unknown keys are skipped, and the object is built only after
 * endObject so that every required check sees the complete set.
 */
package com.netease.huajia.order_donate_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.orders_base.model.RecordItem

class ObdaRenInfoPayloads_ObdaRenInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ObdaRenInfoPayloads.ObdaRenInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "result_price", "content",
            "content_tag", "status_desc", "images", "timeline", "finish_time")

    /**
     * Although it is looked up under the name id, this adapter is reused for content and
     * status_desc as well.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    /**
     * Shared by result_price and finish_time; values are stored exactly as read, with no unit
     * conversion.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "donatePriceCents")

    private val stringListAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "contentTags")

    private val mediaListAdapter: JsonAdapter<List<Media>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Media::class.java), emptySet(), "images")

    private val recordItemListAdapter: JsonAdapter<List<RecordItem>?> = moshi.adapter(Types.newParameterizedType(List::class.java, RecordItem::class.java), emptySet(), "records")

    override fun toString(): String = buildString(63) {
        append("GeneratedJsonAdapter(").append("ObdaRenInfoPayloads.ObdaRenInfo").append(')') }

    override fun fromJson(reader: JsonReader): ObdaRenInfoPayloads.ObdaRenInfo {
        var id: String? = null
        var donatePriceCents: Long? = null
        var content: String? = null
        var contentTags: List<String>? = null
        var statusDesc: String? = null
        var images: List<Media>? = null
        var records: List<RecordItem>? = null
        var finishedTimeTsSeconds: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Each index is the key's position in options, so inserting a name into options shifts
            // every later branch; -1 covers keys that are not in the list.
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> donatePriceCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "donatePriceCents", "result_price", reader)
                2 -> content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
                        "content", reader)
                // The three list branches accept null from their adapters without a check, so
                // "content_tag":null and a missing content_tag both end as null.
                3 -> contentTags = stringListAdapter.fromJson(reader)
                4 -> statusDesc = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "statusDesc", "status_desc", reader)
                5 -> images = mediaListAdapter.fromJson(reader)
                6 -> records = recordItemListAdapter.fromJson(reader)
                7 -> finishedTimeTsSeconds = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("finishedTimeTsSeconds", "finish_time", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"id":"7","result_price":500,"content":"c","status_desc":"s","finish_time":42}
        // gives donatePriceCents 500, finishedTimeTsSeconds 42, and null contentTags, images and
        // records; if finish_time is dropped, missingProperty throws and names
        // finishedTimeTsSeconds.
        return ObdaRenInfoPayloads.ObdaRenInfo(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                donatePriceCents = donatePriceCents ?: throw Util.missingProperty(
                        "donatePriceCents", "result_price", reader),
                content = content ?: throw Util.missingProperty("content", "content", reader),
                contentTags = contentTags,
                statusDesc = statusDesc ?: throw Util.missingProperty("statusDesc", "status_desc",
                        reader),
                images = images,
                records = records,
                finishedTimeTsSeconds = finishedTimeTsSeconds ?: throw Util.missingProperty(
                        "finishedTimeTsSeconds", "finish_time", reader)
        )
    }

    /**
     * Keys are written in the same order as options. The three nullable lists are written too and
     * passed to their adapters even when null.
     */
    override fun toJson(writer: JsonWriter, value: ObdaRenInfoPayloads.ObdaRenInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("result_price")
        longAdapter.toJson(writer, value.donatePriceCents)
        writer.name("content")
        stringAdapter.toJson(writer, value.content)
        writer.name("content_tag")
        stringListAdapter.toJson(writer, value.contentTags)
        writer.name("status_desc")
        stringAdapter.toJson(writer, value.statusDesc)
        writer.name("images")
        mediaListAdapter.toJson(writer, value.images)
        writer.name("timeline")
        recordItemListAdapter.toJson(writer, value.records)
        writer.name("finish_time")
        longAdapter.toJson(writer, value.finishedTimeTsSeconds)
        writer.endObject()
    }
}
