/*
 * Reads and writes OrderAbortReason as a JSON object with keys title, type, isGroup and
 * isSelected. title and type are required and non-null, while the two flags are optional and a bit
 * mask records which of them appeared. When both flags appeared, fromJson calls the primary
 * constructor. Otherwise it uses Kotlin's synthetic defaults constructor, found by reflection on
 * first use and cached, so an absent flag takes its declared default of false. toJson always
 * writes all four keys.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class OrderAbortReasonJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OrderAbortReason>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("title", "type", "isGroup", "isSelected")
    private val titleAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")
    private val typeAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "type")
    /**
     * Shared by isGroup and isSelected because both have the same type.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isGroup")

    /**
     * Volatile so a constructor cached by one thread is visible to others; concurrent first calls
     * may each do the reflective lookup.
     */
    @Volatile
    private var constructorCache: Constructor<OrderAbortReason>? = null

    override fun fromJson(reader: JsonReader): OrderAbortReason {
        var title: String? = null
        var type: Int? = null
        // These local values match the class defaults, but on the reflective path the mask, not
        // these values, decides whether a class default is used.
        var isGroup = false
        var isSelected_ = false
        // Bit n stands for constructor parameter n, and a set bit means that parameter was not
        // read; only bits 2 and 3 are ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    val fromJson = titleAdapter.fromJson(reader)
                    if (fromJson == null) {
                        throw Util.unexpectedNull(
                            "title", "title",
                            reader
                        )
                    }
                    title = fromJson
                }

                1 -> {
                    val fromJson = typeAdapter.fromJson(reader)
                    if (fromJson == null) {
                        throw Util.unexpectedNull(
                            "type", "type",
                            reader
                        )
                    }
                    type = fromJson
                }

                2 -> {
                    val fromJson = booleanAdapter.fromJson(reader)
                    if (fromJson == null) {
                        throw Util.unexpectedNull(
                            "isGroup", "isGroup",
                            reader
                        )
                    }
                    isGroup = fromJson
                    // Clearing bit 2 (value 4) marks isGroup as supplied.
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    val fromJson = booleanAdapter.fromJson(reader)
                    if (fromJson == null) {
                        throw Util.unexpectedNull(
                            "isSelected", "isSelected",
                            reader
                        )
                    }
                    isSelected_ = fromJson
                    mask0 = mask0 and 8.inv()
                }
            }
        }
        reader.endObject()
        // -1 with bits 4 and 8 cleared is -13. Example: if only isSelected is present the mask is
        // -9, so the reflective path runs and isGroup gets its default.
        if (mask0 == -13) {
            if (title == null) {
                throw Util.missingProperty("title", "title", reader)
            }
            if (type == null) {
                throw Util.missingProperty("type", "type", reader)
            }
            return OrderAbortReason(
                title,
                type,
                isGroup,
                isSelected_,
            )
        }
        // Parameter types must match the synthetic constructor exactly: the four properties, an
        // Int mask, and the defaults-constructor marker class.
        val localConstructor = constructorCache ?: run {
            val newConstructor =
                OrderAbortReason::class.java.getDeclaredConstructor(
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                )
            constructorCache = newConstructor
            newConstructor
        }
        if (title == null) {
            throw Util.missingProperty("title", "title", reader)
        }
        if (type == null) {
            throw Util.missingProperty("type", "type", reader)
        }
        // null goes to the marker parameter; the mask's set bits tell the constructor which
        // arguments to replace with defaults.
        val result = localConstructor.newInstance(
            title,
            type,
            isGroup,
            isSelected_,
            mask0,
            null,
        )
        return result
    }

    override fun toJson(writer: JsonWriter, value: OrderAbortReason?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        titleAdapter.toJson(writer, value.title)
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("isGroup")
        booleanAdapter.toJson(writer, value.isGroup)
        writer.name("isSelected")
        booleanAdapter.toJson(writer, value.isSelected)
        writer.endObject()
    }

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("OrderAbortReason").append(')')
    }
}
