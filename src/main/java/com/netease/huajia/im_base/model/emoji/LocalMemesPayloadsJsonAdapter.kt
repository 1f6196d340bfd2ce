/*
 * Reads and writes LocalMemesPayloads as an object whose data key holds a JSON object that maps
 * string keys to lists of MemeItemHJ.
 */
package com.netease.huajia.im_base.model.emoji

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class LocalMemesPayloadsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LocalMemesPayloads>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data")

    /**
     * Nested parameterized types describe Map<String, List<MemeItemHJ>>, so that Moshi can build
     * the map, list and element adapters; each JSON object name becomes a map key.
     */
    private val categoryToMemesAdapter: JsonAdapter<Map<String, List<MemeItemHJ>>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Types.newParameterizedType(List::class.java, MemeItemHJ::class.java)), emptySet(),
            "categoryToMemes")

    override fun toString(): String = "GeneratedJsonAdapter(LocalMemesPayloads)"

    override fun fromJson(reader: JsonReader): LocalMemesPayloads {
        var categoryToMemes: Map<String, List<MemeItemHJ>>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // If data is absent, categoryToMemes stays null; if data repeats, the later map
                // replaces the earlier one.
                0 -> categoryToMemes = this.categoryToMemesAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LocalMemesPayloads(categoryToMemes = categoryToMemes)
    }

    override fun toJson(writer: JsonWriter, value: LocalMemesPayloads?) {
        requireNotNull(value) {
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        }
        // The map is written back under data through the same adapter, so reading and then writing
        // keeps the same nesting.
        writer.beginObject()
        writer.name("data")
        this.categoryToMemesAdapter.toJson(writer, value.categoryToMemes)
        writer.endObject()
    }
}
