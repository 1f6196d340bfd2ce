/*
 * Maps one price-history entry between JSON and OrderPriceHistoryPayloads.History using Moshi. Six
 * adapters are resolved once in the constructor and reused for every read and write. fromJson
 * matches each key against a fixed option table, fills local variables, enforces that "title" is
 * present and non-null, then builds the History. toJson writes all seven keys in table order.
 * Several JSON names differ from the property names: "tips" feeds desc, "create_time" feeds
 * createdTimeTsSeconds and "timeline" feeds records.
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.orders_base.model.RecordItem
import java.lang.reflect.Type

class OrderPriceHistoryPayloads_HistoryJsonAdapter(moshi: Moshi) : JsonAdapter<OrderPriceHistoryPayloads.History>() {
    /**
     * Positions in this table are the indices selectName returns, so the when branches in fromJson
     * must keep the same order if a name is added or moved.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title",
        "tips",
        "create_time",
        "content",
        "images",
        "timeline",
        "content_tags")

    private val titleAdapter: JsonAdapter<String?>

    /**
     * Shared by "tips" and "content", since both are nullable strings.
     */
    private val descAdapter: JsonAdapter<String?>

    private val createdTimeTsSecondsAdapter: JsonAdapter<Long?>

    private val imagesAdapter: JsonAdapter<List<Media>?>

    private val recordsAdapter: JsonAdapter<List<RecordItem>?>

    private val contentTagsAdapter: JsonAdapter<List<String>?>

    init {
        var moshiInstance = moshi
        var type: Type = String::class.java
        titleAdapter = moshiInstance.adapter(type, emptySet(), "title")
        moshiInstance = moshi
        type = String::class.java
        descAdapter = moshiInstance.adapter(type, emptySet(), "desc")
        moshiInstance = moshi
        // The boxed java.lang.Long is requested so the adapter can yield null; Long::class.java
        // would be the primitive long.
        type = Long::class.javaObjectType
        createdTimeTsSecondsAdapter = moshiInstance.adapter(type,
            emptySet(),
            "createdTimeTsSeconds")
        moshiInstance = moshi
        type = Types.newParameterizedType(List::class.java, Media::class.java)
        imagesAdapter = moshiInstance.adapter(type, emptySet(), "images")
        moshiInstance = moshi
        type = Types.newParameterizedType(List::class.java, RecordItem::class.java)
        recordsAdapter = moshiInstance.adapter(type, emptySet(), "records")
        moshiInstance = moshi
        type = Types.newParameterizedType(List::class.java, String::class.java)
        contentTagsAdapter = moshiInstance.adapter(type, emptySet(), "contentTags")
    }

    override fun fromJson(reader: JsonReader): OrderPriceHistoryPayloads.History {
        var title: String? = null
        var desc: String? = null
        var createdTimeTsSeconds: Long? = null
        var content: String? = null
        var images: List<Media>? = null
        var records: List<RecordItem>? = null
        var contentTags: List<String>? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    title = titleAdapter.fromJson(reader)
                    // Catches an explicit null value for "title"; the check after the loop catches
                    // a missing key.
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }

                1 -> desc = descAdapter.fromJson(reader)
                2 -> createdTimeTsSeconds = createdTimeTsSecondsAdapter.fromJson(reader)
                3 -> content = descAdapter.fromJson(reader)
                4 -> images = imagesAdapter.fromJson(reader)
                5 -> records = recordsAdapter.fromJson(reader)
                6 -> contentTags = contentTagsAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Only title is required; the other six properties stay null when their keys are absent,
        // so {"title":"a"} yields a History with just title set.
        if (title == null) {
            throw Util.missingProperty("title", "title", reader)
        }
        return OrderPriceHistoryPayloads.History(
            title,
            desc,
            createdTimeTsSeconds,
            content,
            images,
            records,
            contentTags
        )
    }

    override fun toJson(writer: JsonWriter, value: OrderPriceHistoryPayloads.History?) {
        // A null History cannot be written directly; callers that need to write one wrap the
        // adapter with nullSafe(), as the message says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, including null properties; whether a null value and its name
        // appear in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("title")
        titleAdapter.toJson(writer, value.title)
        writer.name("tips")
        descAdapter.toJson(writer, value.desc)
        writer.name("create_time")
        createdTimeTsSecondsAdapter.toJson(writer, value.createdTimeTsSeconds)
        writer.name("content")
        descAdapter.toJson(writer, value.content)
        writer.name("images")
        imagesAdapter.toJson(writer, value.images)
        writer.name("timeline")
        recordsAdapter.toJson(writer, value.records)
        writer.name("content_tags")
        contentTagsAdapter.toJson(writer, value.contentTags)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(OrderPriceHistoryPayloads.History)"
    }
}
