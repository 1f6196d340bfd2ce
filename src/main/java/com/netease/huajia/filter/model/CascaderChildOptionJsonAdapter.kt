/*
 * Reads and writes CascaderChildOption as JSON with a required "title" and an optional "query"
 * string map. Because query has a default value, fromJson records in a bit mask whether the key
 * appeared. If it did, the normal constructor is called. If not, a reflectively found constructor
 * that applies the declared default is used, and that constructor is cached.
 */
package com.netease.huajia.filter.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CascaderChildOptionJsonAdapter(moshi: Moshi) : JsonAdapter<CascaderChildOption>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "query")

    private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    private val queryAdapter: JsonAdapter<Map<String, String>?> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "query")

    @Volatile
    private var constructorRef: Constructor<CascaderChildOption>? = null

    override fun fromJson(reader: JsonReader): CascaderChildOption {
        var title: String? = null
        var query: Map<String, String>? = null
        // -1 has every bit set; bit 1 stands for the query parameter and is cleared once that key
        // is read.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                1 -> {
                    query = queryAdapter.fromJson(reader)

                    // 0xfffffffd is -1 with bit 1 cleared, so reading query, even as a JSON null,
                    // marks it as given.
                    mask = mask and 0xfffffffdu.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return if (mask == 0xfffffffdu.toInt()) {
            CascaderChildOption(
                title = title ?: throw Util.missingProperty("title", "title", reader),
                query = query
                )
        } else {
            // When query is absent the mask stays -1, and the constructor taking (title, query,
            // mask, marker) substitutes query's declared default for each set bit.
            val localConstructorRef = this.constructorRef
                    ?: CascaderChildOption::class.java.getDeclaredConstructor(String::class.java, Map::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructorRef.newInstance(
                    title ?: throw Util.missingProperty("title", "title", reader),
                    query,
                    mask,
                    null
                    )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CascaderChildOption?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        titleAdapter.toJson(writer, value_.title)

        // The "query" name is written even when the map is null.
        writer.name("query")
        queryAdapter.toJson(writer, value_.query)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CascaderChildOption)"
}
