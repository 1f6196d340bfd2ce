/*
 * Converts a ShortcutListOption to and from a JSON object with the keys "title", "default" and
 * "query", using Moshi. fromJson matches each key by its position in the options table. It clears
 * a bit in a mask for each property that has a Kotlin default and was present. If both such
 * properties were read, it calls the primary constructor. Otherwise it calls the synthetic
 * defaults constructor, found by reflection and cached in a volatile field. toJson always writes
 * all three keys in the same fixed order.
 */
package com.netease.huajia.filter.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ShortcutListOptionJsonAdapter(moshi: Moshi) : JsonAdapter<ShortcutListOption>() {
     /**
      * The index of each name here is the value selectName returns, so the order must match the
      * when branches in fromJson.
      */
     private val options: JsonReader.Options =
        JsonReader.Options.of("title", "default", "query")

    private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "title")

    private val isDefaultAdapter: JsonAdapter<Boolean>
            = moshi.adapter(Boolean::class.java,
            emptySet(), "isDefault")

    private val queryAdapter: JsonAdapter<Map<String, String>?>
            = moshi.adapter(Types.newParameterizedType(MutableMap::class.java,
            String::class.java, String::class.java), emptySet(), "query")

    @Volatile
    private var constructorRef: Constructor<ShortcutListOption>? = null

    override fun fromJson(reader: JsonReader): ShortcutListOption {
        reader.beginObject()
        // Bit n stands for constructor parameter n (title 0, default 1, query 2); a set bit tells
        // the defaults constructor to use the property's default value.
        var mask = -1
        var title: String? = null
        var isDefault: Boolean? = false
        var query: Map<String, String>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    title = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                            "title", reader)

                }
                1 -> {
                    isDefault = isDefaultAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isDefault",
                            "default", reader)
                    // Clearing bit 1 records that "default" was present, so its Kotlin default is
                    // not applied.
                    mask = mask and 2.inv()
                }
                2 -> {
                    // A JSON null is accepted here and still clears the bit, so an explicit null
                    // replaces the default instead of falling back to it.
                    query = queryAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
            }
        }
        reader.endObject()
        // Every property with a default was read: use the primary constructor
        return if (mask == -7) {
            ShortcutListOption(
                title ?: throw Util.missingProperty("title", "title", reader),
                isDefault!!,
                query
            )
        } else {
            // The parameter list is the three properties, then the int mask, then the marker type;
            // it must match the Kotlin-generated defaults constructor exactly, or the lookup
            // fails.
            val constructor = constructorRef ?: ShortcutListOption::class.java.getDeclaredConstructor(
                String::class.java, Boolean::class.javaPrimitiveType,
                Map::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .apply { constructorRef = this }
            // The trailing null fills the marker slot; title is still required on this path.
            constructor.newInstance(
                title ?: throw Util.missingProperty("title", "title", reader),
                isDefault,
                query,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ShortcutListOption?) {
        // Null values are rejected here; callers wrap the adapter with nullSafe() to handle them.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        titleAdapter.toJson(writer, value_.title)
        writer.name("default")
        isDefaultAdapter.toJson(writer, value_.isDefault)
        writer.name("query")
        queryAdapter.toJson(writer, value_.query)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("ShortcutListOption").append(')')
    }
}
