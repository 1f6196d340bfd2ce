/*
 * Converts TagListResp to and from a JSON object with two required keys: "type_tag", holding one
 * TypeTag value, and "style_tag", holding an array of Tag. Each value goes through its own
 * adapter, obtained from Moshi once at construction. Reading accepts the two keys in any order and
 * skips unknown ones. Writing always emits both keys, "type_tag" first.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class TagListRespJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TagListResp>() {
    /**
     * The position of each name here is the index that selectName returns, so 0 maps to typeTags
     * and 1 maps to styleTags; reordering this list requires changing the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type_tag", "style_tag")

    private val typeTagAdapter: JsonAdapter<TypeTag> =
        moshi.adapter(TypeTag::class.java, emptySet(), "typeTags")

    private val listOfTagAdapter: JsonAdapter<List<Tag>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(), "styleTags")

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("TagListResp").append(')')
    }

    override fun fromJson(reader: JsonReader): TagListResp {
        var typeTags: TypeTag? = null
        var styleTags: List<Tag>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // "type_tag" is read as a single TypeTag object, not as a list.
                    typeTags = typeTagAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'typeTags' was null at ${reader.path}")
                }
                1 -> {
                    // An empty array is accepted here; only JSON null throws.
                    styleTags = listOfTagAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'styleTags' was null at ${reader.path}")
                }
                -1 -> {
                    // Any other key is consumed with its value so that the loop stays aligned on
                    // the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Kotlin evaluates the arguments left to right, so when both keys are missing, the error
        // names typeTags.
        return TagListResp(
            typeTags = typeTags ?: throw JsonDataException("Required property 'typeTags' missing at ${reader.path}"),
            styleTags = styleTags ?: throw JsonDataException("Required property 'styleTags' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: TagListResp?) {
        // Null is refused; wrap with nullSafe() to allow writing JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type_tag")
        typeTagAdapter.toJson(writer, value.typeTags)
        writer.name("style_tag")
        listOfTagAdapter.toJson(writer, value.styleTags)
        writer.endObject()
    }
}
