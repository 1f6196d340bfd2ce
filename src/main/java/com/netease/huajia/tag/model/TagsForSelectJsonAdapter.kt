/*
 * Converts TagsForSelect to and from JSON using Moshi, with three adapters obtained from the Moshi
 * instance in the constructor: String for name, primitive int for max_count and List<Tag> for
 * tags. fromJson collects the keys in any order, throws as soon as one of them is JSON null, and
 * throws after endObject for the first one still missing. toJson writes the three keys in a fixed
 * order.
 */
package com.netease.huajia.tag.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TagsForSelectJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TagsForSelect>() {
    /**
     * Order here sets the indexes 0, 1 and 2 matched in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options
            .of("name", "max_count", "tags")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "maxCount")

    private val tagsAdapter: JsonAdapter<List<Tag>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Tag::class.java,
            ),
            emptySet(),
            "tags",
        )

    override fun fromJson(reader: JsonReader): TagsForSelect {
        var name: String? = null
        // Held as Int? so null means not yet seen; 0 is a valid max_count and cannot serve as that
        // marker.
        var maxCount: Int? = null
        var tags: List<Tag>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name =
                    stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)

                1 -> maxCount =
                    intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("maxCount", "max_count", reader)

                2 -> tags =
                    tagsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("tags", "tags", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName then skipValue drops an unknown key with its whole value, nested
                    // objects included, so the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TagsForSelect(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            maxCount = maxCount ?: throw Util.missingProperty("maxCount", "max_count", reader),
            tags = tags ?: throw Util.missingProperty("tags", "tags", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: TagsForSelect?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("max_count")
        // maxCount is written as a plain JSON number.
        intAdapter.toJson(writer, value.maxCount)
        writer.name("tags")
        tagsAdapter.toJson(writer, value.tags)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(35) {
            append("GeneratedJsonAdapter(").append("TagsForSelect").append(')')
        }
}
