/*
 * Converts BusinessTypeTag to and from JSON objects with Moshi. Reading walks each name, matches
 * it against the options table by index, and hands the value to a shared per-type adapter. After
 * that it checks the required fields and picks a constructor by whether isSelected was seen.
 * Writing emits all four keys in a fixed order. A missing or null show_style or name fails the
 * read, while tags may be null or absent.
 */
package com.netease.huajia.lanrarex.model

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BusinessTypeTagJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BusinessTypeTag>() {
    /**
     * Indices 0 to 3 here are the branch numbers used in fromJson, so this order must match them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("show_style", "name", "tags",
        "isSelected")

    /**
     * One Boolean adapter serves both show_style and isSelected.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "showStyle")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    private val listAdapter: JsonAdapter<List<ProjectFilterTag>> = moshi.adapter(Types.newParameterizedType(List::class.java, ProjectFilterTag::class.java), emptySet(),
        "tags")

    /**
     * Caches the reflective constructor, and it is volatile so a reference stored by one thread is
     * seen by others.
     */
    @Volatile
    private var constructorRef: Constructor<BusinessTypeTag>? = null

    /**
     * Capacity 37 is the exact length of the output: 21 characters of prefix, 15 of class name and
     * one parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("BusinessTypeTag").append(')')
    }

    override fun fromJson(reader: JsonReader): BusinessTypeTag {
        var showStyle: Boolean? = null
        var name: String? = null
        var tags: List<ProjectFilterTag>? = null
        var isSelected: Boolean = false
        // Bit 3 stays set while isSelected still needs its default value
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> showStyle = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("showStyle", "show_style", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("name", "name", reader)
                2 -> tags = listAdapter.fromJson(reader)
                3 -> {
                    isSelected = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("isSelected", "isSelected", reader)
                    mask0 = mask0 and 8.inv()
                }
                -1 -> {
                    // Unknown name: skip it and its value
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -9 is -1 with bit 3 cleared, meaning isSelected came from the JSON, so the primary
        // constructor can take every value directly.
        if (mask0 == -9) {
            return BusinessTypeTag(
                showStyle = showStyle ?: throw Util.missingProperty("showStyle", "show_style", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                tags = tags,
                isSelected = isSelected,
            )
        }
        // Use the synthetic defaults constructor so that missing values get their defaults
        val localConstructor: Constructor<BusinessTypeTag> = this.constructorRef
            ?: BusinessTypeTag::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                String::class.java,
                List::class.java,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Passing mask0 lets the constructor fill isSelected with false while its bit is still
        // set, and the trailing null fills the marker parameter.
        return localConstructor.newInstance(
            showStyle ?: throw Util.missingProperty("showStyle", "show_style", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            tags,
            isSelected,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: BusinessTypeTag?) {
        // Null input is refused here, so callers that want null output need the nullSafe wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("show_style")
        booleanAdapter.toJson(writer, value.showStyle)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("tags")
        listAdapter.toJson(writer, value.tags)
        writer.name("isSelected")
        booleanAdapter.toJson(writer, value.isSelected)
        writer.endObject()
    }
}
