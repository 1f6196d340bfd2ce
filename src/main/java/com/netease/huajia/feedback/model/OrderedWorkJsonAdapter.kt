/*
 * Maps the JSON work object {id, title, add_time} to OrderedWork and back, renaming add_time to
 * createTsSecs. Reading accepts the names in any order and ignores extra ones. All three fields
 * must be present and non-null: nulls are checked as each field is read, and absences once more
 * after the object ends. Writing always emits the three names in the fixed order id, title,
 * add_time.
 */
package com.netease.huajia.feedback.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/** Moshi adapter for OrderedWork; every field is required. */
class OrderedWorkJsonAdapter(moshi: Moshi) : JsonAdapter<OrderedWork>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "add_time")
    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")
    /**
     * add_time is read through Moshi's primitive long adapter, so it must be a number that fits in
     * a Long. For example, "add_time": 1700 gives createTsSecs = 1700.
     */
    private val createTsSecsAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "createTsSecs")

    override fun fromJson(reader: JsonReader): OrderedWork {
        var id: String? = null
        var title: String? = null
        var createTsSecs: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> title = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                2 -> createTsSecs = createTsSecsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createTsSecs", "add_time", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"id":"9","title":"Logo"} leaves createTsSecs null, so construction throws a
        // JsonDataException that names createTsSecs and add_time.
        return OrderedWork(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            createTsSecs = createTsSecs ?: throw Util.missingProperty("createTsSecs", "add_time", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: OrderedWork?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("title")
        titleAdapter.toJson(writer, value.title)
        writer.name("add_time")
        createTsSecsAdapter.toJson(writer, value.createTsSecs)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(OrderedWork)"
}
