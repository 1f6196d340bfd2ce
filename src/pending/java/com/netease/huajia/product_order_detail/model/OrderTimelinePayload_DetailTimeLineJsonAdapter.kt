/*
 * Converts one timeline entry between JSON and OrderTimelinePayload.DetailTimeLine. fromJson
 * gathers the five known keys into local nullable variables and skips unknown keys. It builds the
 * entry only if a name was found. toJson writes the same five keys in a fixed order. The nested
 * work object is handled by the OrderFile adapter that the Moshi instance supplies.
 */
package com.netease.huajia.product_order_detail.model

import com.netease.huajia.orders_base.model.OrderFile
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OrderTimelinePayload_DetailTimeLineJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OrderTimelinePayload.DetailTimeLine>() {
    /**
     * selectName returns each key's index in this list (name 0 through content 4), matching the
     * when branches below, or -1 for an unknown key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "work", "create_time", "tips", "content")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    private val nullableOrderFileAdapter: JsonAdapter<OrderFile?> =
        moshi.adapter(OrderFile::class.java, emptySet(), "orderFile")

    /**
     * javaObjectType asks for the boxed Long, so a JSON null create_time can come back as null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
        "createdTimeTsSeconds")

    /**
     * Shared by tips and content, which are both optional strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "desc")

    override fun toString(): String = buildString(57) {
        append("GeneratedJsonAdapter(").append("OrderTimelinePayload.DetailTimeLine").append(')')
        }

    override fun fromJson(reader: JsonReader): OrderTimelinePayload.DetailTimeLine {
        reader.beginObject()
        var _name: String? = null
        var _orderFile: OrderFile? = null
        var _createdTimeTsSeconds: Long? = null
        var _desc: String? = null
        var _content: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    _name = stringAdapter.fromJson(reader)
                    // A present but JSON-null name is rejected at once, before the rest of the
                    // object is read.
                    if (_name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                1 -> _orderFile = nullableOrderFileAdapter.fromJson(reader)
                2 -> _createdTimeTsSeconds = nullableLongAdapter.fromJson(reader)
                3 -> _desc = nullableStringAdapter.fromJson(reader)
                4 -> _content = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checked after endObject: an object with no name key fails here, so the non-null name
        // passed to the constructor holds.
        if (_name == null) {
            throw Util.missingProperty("name", "name", reader)
        }
        return OrderTimelinePayload.DetailTimeLine(
            name = _name,
            orderFile = _orderFile,
            createdTimeTsSeconds = _createdTimeTsSeconds,
            desc = _desc,
            content = _content)
    }

    override fun toJson(writer: JsonWriter, value: OrderTimelinePayload.DetailTimeLine?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null optional fields are written through the nullable adapters; whether their keys
        // appear depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("work")
        nullableOrderFileAdapter.toJson(writer, value.orderFile)
        writer.name("create_time")
        nullableLongAdapter.toJson(writer, value.createdTimeTsSeconds)
        writer.name("tips")
        nullableStringAdapter.toJson(writer, value.desc)
        writer.name("content")
        nullableStringAdapter.toJson(writer, value.content)
        writer.endObject()
    }
}
