/*
 * Reads and writes LocalMemeCategoryPayloads as an object with a single categories key that holds
 * a list of EmojiType. Each element is parsed through the EmojiType adapter that the Moshi
 * instance resolves.
 */
package com.netease.huajia.im_base.model.emoji

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class LocalMemeCategoryPayloadsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LocalMemeCategoryPayloads>() {
    private val options: JsonReader.Options = JsonReader.Options.of("categories")

    /**
     * The parameterized List<EmojiType> type is needed so that Moshi knows the element type, which
     * erasure would otherwise lose.
     */
    private val emojiTypesAdapter: JsonAdapter<List<EmojiType>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, EmojiType::class.java),
            emptySet(), "emojiTypes")

    override fun toString(): String = "GeneratedJsonAdapter(LocalMemeCategoryPayloads)"

    override fun fromJson(reader: JsonReader): LocalMemeCategoryPayloads {
        var emojiTypes: List<EmojiType>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // If categories never appears, emojiTypes stays null rather than becoming an empty
                // list, and every other key is skipped.
                0 -> emojiTypes = this.emojiTypesAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LocalMemeCategoryPayloads(emojiTypes = emojiTypes)
    }

    override fun toJson(writer: JsonWriter, value: LocalMemeCategoryPayloads?) {
        requireNotNull(value) {
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        }
        writer.beginObject()
        writer.name("categories")
        this.emojiTypesAdapter.toJson(writer, value.emojiTypes)
        writer.endObject()
    }
}
