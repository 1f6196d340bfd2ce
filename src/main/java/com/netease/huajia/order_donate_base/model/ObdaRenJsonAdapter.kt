/*
 * Converts ObdaRen to and from a JSON object by hand. fromJson walks the keys, fills nullable
 * local slots and builds the object only after endObject, while toJson writes both keys in a fixed
 * order. A missing or null title throws, but create_time may be absent or null.
 */
package com.netease.huajia.order_donate_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ObdaRenJsonAdapter(moshi: Moshi) : JsonAdapter<ObdaRen>() {
    /**
     * Index order here must match the when branches below: 0 is title and 1 is create_time.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "create_time")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * Uses the boxed Long type, so a JSON null yields null instead of failing.
     */
    private val longAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "createTimeSeconds")

    override fun fromJson(reader: JsonReader): ObdaRen {
        var title: String? = null
        var createTimeSeconds: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                    "title", reader)
                1 -> createTimeSeconds = longAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys give -1, and both the name and its value are skipped, so
                    // {"title":"a","x":1} still decodes.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ObdaRen(title ?: throw Util.missingProperty("title", "title", reader),
            createTimeSeconds)
    }

    override fun toJson(writer: JsonWriter, value: ObdaRen?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("create_time")
        longAdapter.toJson(writer, value.createTimeSeconds)
        writer.endObject()
    }

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ObdaRen").append(')')
    }
}
