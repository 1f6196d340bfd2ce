/*
 * Converts Action objects to and from a JSON object with the keys url, app_url, type and title,
 * all of them optional. A missing key and an explicit JSON null both leave the property null, and
 * unknown keys are skipped. toJson writes the four keys in table order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ActionJsonAdapter(moshi: Moshi) : JsonAdapter<Action>() {
    val options: JsonReader.Options = JsonReader.Options.of("url", "app_url", "type", "title")

    val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "url")

    /**
     * Uses the boxed Integer type, matching the nullable Int property type.
     */
    val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "type")

    override fun fromJson(reader: JsonReader): Action {
        var url: String? = null
        var appUrl: String? = null
        var type: Int? = null
        var title: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> url = nullableStringAdapter.fromJson(reader)
                1 -> appUrl = nullableStringAdapter.fromJson(reader)
                2 -> type = nullableIntAdapter.fromJson(reader)
                3 -> title = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Names outside the table come back as -1 unconsumed, so both the name and its
                    // whole value are skipped here.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Action(
            url = url,
            appUrl = appUrl,
            type = type,
            title = title
        )
    }

    override fun toJson(writer: JsonWriter, value: Action?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        // When a property is null, the writer either emits a null value or drops the name and
        // value together, depending on its serializeNulls setting.
        nullableStringAdapter.toJson(writer, value.url)
        writer.name("app_url")
        nullableStringAdapter.toJson(writer, value.appUrl)
        writer.name("type")
        nullableIntAdapter.toJson(writer, value.type)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Action)"
}
