/*
 * Converts DbMemePayloads to and from a JSON object with two required keys, "categories" and
 * "memes", handing each value to a Moshi adapter built once in the constructor. Reading matches
 * each key against a prebuilt options table and keeps the value from the last occurrence of that
 * key. Unknown keys are skipped. The object is built only after the closing brace, so a missing or
 * null key fails with a Moshi data exception that names both the property and the JSON key.
 * Writing emits the same two keys in a fixed order.
 */
package com.netease.huajia.im_base.model.emoji

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

import app.json.RawJson

class DbMemePayloadsJsonAdapter(moshi: Moshi) : JsonAdapter<DbMemePayloads>() {
    /**
     * The order of the keys sets the indices that selectName returns: 0 for "categories", 1 for
     * "memes", and -1 for any other name.
     */
    private val options: JsonReader.Options = 
            JsonReader.Options.of("categories","memes")
    private val categoriesAdapter: JsonAdapter<List<EmojiType>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, EmojiType::class.java),
            emptySet(), "categories")
    /**
     * Reads "memes" as a map from a category string to a list of RawJson entries, each handled by
     * the adapter Moshi resolves for RawJson. The last argument only names the property in Moshi's
     * error messages.
     */
    private val categoryToMemesAdapter:
            JsonAdapter<Map<String, List<RawJson>>> =
                    moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
                    Types.newParameterizedType(List::class.java, RawJson::class.java)),
                    emptySet(), "categoryToMemes")

    override fun toString(): String = "GeneratedJsonAdapter(" + "DbMemePayloads" + ")"

    override fun fromJson(reader: JsonReader): DbMemePayloads {
        var categories: List<EmojiType>? = null
        var categoryToMemes: Map<String, List<RawJson>>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> categories = categoriesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("categories",
                        "categories", reader)
                1 -> categoryToMemes =
                    categoryToMemesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("categoryToMemes",
                        "memes", reader)
                -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both values must be set once the loop ends. For example, {"categories":[]} leaves
        // categoryToMemes null, so this throws a missing-property error for the "memes" key.
        return DbMemePayloads(
                categories ?: throw
            Util.missingProperty("categories", "categories", reader),
                categoryToMemes ?: throw
            Util.missingProperty("categoryToMemes", "memes", reader)
                )
    }

    override fun toJson(writer: JsonWriter, value: DbMemePayloads?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("categories")
        categoriesAdapter.toJson(writer, value.categories)
        writer.name("memes")
        // The categoryToMemesRaw property is written under "memes", the same key fromJson reads
        // into categoryToMemes, so output from this adapter can be read back.
        categoryToMemesAdapter.toJson(writer, value.categoryToMemesRaw)
        writer.endObject()
    }
}
