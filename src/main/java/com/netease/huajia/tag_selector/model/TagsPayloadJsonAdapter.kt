/*
 * Reads and writes TagsPayload as a JSON object whose labels and has_more keys are both required.
 * fromJson collects the values in any order, skipping unknown keys, and builds the payload only
 * after endObject. toJson writes both keys in a fixed order.
 */
package com.netease.huajia.tag_selector.model

import com.netease.huajia.tag.model.Tag
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TagsPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TagsPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("labels", "has_more")

    /**
     * Moshi resolves the element adapter from the parameterized type List<Tag>, so each label
     * object goes through whatever adapter Moshi holds for Tag.
     */
    private val tagsAdapter: JsonAdapter<List<Tag>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            Tag::class.java), emptySet(), "tags")

    private val hasMoreAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "hasMore")

    /**
     * The capacity of 33 matches the length of "GeneratedJsonAdapter(TagsPayload)": 21 plus 11
     * plus 1.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("TagsPayload").append(')')
    }

    override fun fromJson(reader: JsonReader): TagsPayload {
        var tags: List<Tag>? = null
        var hasMore: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value. A JSON null for either key throws
            // instead of being stored.
            when (reader.selectName(options)) {
                0 -> {
                    // tags
                    tags = tagsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tags", "labels",
                            reader)
                }
                1 -> {
                    // hasMore
                    hasMore = hasMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore",
                            "has_more", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If either key is absent, missingProperty throws and names both the Kotlin property and
        // the JSON key.
        return TagsPayload(
            tags = tags ?: throw Util.missingProperty("tags", "labels", reader),
            hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: TagsPayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("labels")
        tagsAdapter.toJson(writer, value.tags)
        writer.name("has_more")
        hasMoreAdapter.toJson(writer, value.hasMore)
        writer.endObject()
    }
}
