/*
 * Converts between JSON objects and WorkTag values with Moshi. All four properties are required
 * and non-null: a JSON null fails as soon as it is read, and a missing key fails after the whole
 * object is read. Unknown keys are skipped. Unlike the Work adapter, no defaults apply; WorkTag is
 * built directly from the four parsed lists.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class WorkTagJsonAdapter(moshi: Moshi) : JsonAdapter<WorkTag>() {

    /**
     * Writes the four lists under fixed keys matching options; a null WorkTag throws, so nullable
     * use needs nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: WorkTag?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("type_tags")
        listOfStringAdapter.toJson(writer, value.typeTags)
        writer.name("style_tags")
        listOfStringAdapter.toJson(writer, value.styleTags)
        writer.name("ip_tags")
        listOfStringAdapter.toJson(writer, value.ipTags)
        writer.name("tag_count")
        listOfTagCountAdapter.toJson(writer, value.tagCount)
        writer.endObject()
    }

    /**
     * Its order must match the branch numbers in fromJson, because selectName returns the index in
     * this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type_tags", "style_tags", "ip_tags", "tag_count")

    /**
     * Shared by typeTags, styleTags and ipTags, which are all lists of strings.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), kotlin.collections.emptySet(), "typeTags")

    private val listOfTagCountAdapter: JsonAdapter<List<TagCount>> = moshi.adapter(Types.newParameterizedType(List::class.java, TagCount::class.java), kotlin.collections.emptySet(), "tagCount")

    /**
     * Duplicate keys keep the last value read. A missing key is detected only after endObject, so
     * the error reports the path at the end of the object, not at a key.
     */
    override fun fromJson(reader: JsonReader): WorkTag {
        reader.beginObject()
        var type_tags: List<String>? = null
        var style_tags: List<String>? = null
        var ip_tags: List<String>? = null
        var tag_count: List<TagCount>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    type_tags = listOfStringAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'typeTags' was null at ${reader.getPath()}")
                }
                1 -> {
                    style_tags = listOfStringAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'styleTags' was null at ${reader.getPath()}")
                }
                2 -> {
                    ip_tags = listOfStringAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'ipTags' was null at ${reader.getPath()}")
                }
                3 -> {
                    tag_count = listOfTagCountAdapter.fromJson(reader)
                            ?: throw JsonDataException("Non-null value 'tagCount' was null at ${reader.getPath()}")
                }
            }
        }
        reader.endObject()
        // Each "?:" throws for a key that never appeared, so no WorkTag is built with a missing
        // list.
        return WorkTag(
            typeTags = type_tags ?: throw JsonDataException("Required property 'typeTags' missing at ${reader.getPath()}"),
            styleTags = style_tags ?: throw JsonDataException("Required property 'styleTags' missing at ${reader.getPath()}"),
            ipTags = ip_tags ?: throw JsonDataException("Required property 'ipTags' missing at ${reader.getPath()}"),
            tagCount = tag_count ?: throw JsonDataException("Required property 'tagCount' missing at ${reader.getPath()}")
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(WorkTag)"
}
