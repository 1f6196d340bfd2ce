/*
 * Converts between Tag and a JSON object with the keys id, name and primary_name, where
 * primary_name maps onto parentTagName. fromJson reads the keys in any order into locals and skips
 * unknown ones. It then builds Tag with its primary constructor, or, when primary_name was absent,
 * with a cached reflective constructor so that Tag's own default for parentTagName applies. toJson
 * writes the three keys in a fixed order through the same per-field adapters.
 */
package com.netease.huajia.tag.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TagJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Tag>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name",
            "primary_name")

    private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "id")

    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "name")

    private val primaryNameAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "parentTagName")

    @Volatile
    private var constructorRef: Constructor<Tag>? = null

    override fun toString(): String = buildString(25) {
        append("GeneratedJsonAdapter(").append("Tag").append(')')
    }

    override fun fromJson(reader: JsonReader): Tag {
        var id: Int? = null
        var name: String? = null
        var parentTagName: String? = null
        // Bit 2 tracks parentTagName: all bits start set, and clearing bit 2 marks it as present
        // in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // id
                    id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                }
                1 -> {
                    // name
                    name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                            "name", reader)
                }
                2 -> {
                    // parentTagName
                    parentTagName = primaryNameAdapter.fromJson(reader)
                    // 0xfffffffb is -1 with only bit 2 cleared, so after this step mask0 equals
                    // exactly that value, however often the key repeats.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"id":1,"name":"a"} leaves mask0 at -1 and takes the reflective branch. Adding
        // "primary_name":null gives 0xfffffffb, which takes the direct call with parentTagName set
        // to null.
        return if (mask0 == 0xfffffffb.toInt()) {
            Tag(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                parentTagName = parentTagName
            )
        } else {
            // The parameters are the three properties, then the int mask that tells Kotlin's
            // synthetic constructor which arguments to replace with defaults, then the marker type
            // that tells it apart.
            val localConstructor: Constructor<Tag> = this.constructorRef ?: Tag::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    String::class.java, String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                parentTagName,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: Tag?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("name")
        nameAdapter.toJson(writer, value.name)
        writer.name("primary_name")
        primaryNameAdapter.toJson(writer, value.parentTagName)
        writer.endObject()
    }
}
