/*
 * Converts IntellectualPropertyConfig objects to and from JSON objects keyed "key", "type",
 * "name", "desc", "more" and "items", where "items" nests a list of the same type. fromJson reads
 * the fields in any order into locals and throws when id, name or description is an explicit null
 * or absent. It also tracks in a bit mask whether the two optional fields appeared. When both
 * appeared it calls the constructor directly; otherwise it passes the mask to a defaults
 * constructor found by reflection and cached across calls. toJson writes all six keys in a fixed
 * order.
 */
package com.netease.huajia.model

import app.filter2.SelectMode
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class IntellectualPropertyConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<IntellectualPropertyConfig>() {
    /**
     * The index of each name here is the value selectName returns in fromJson, so reordering this
     * list changes which branch reads which field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("key", "type", "name",
        "desc", "more", "items")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "id")

    private val typeAdapter: JsonAdapter<SelectMode> = moshi.adapter(SelectMode::class.java,
        emptySet(), "type")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "itemsSelectDescription")

    private val itemsAdapter: JsonAdapter<List<IntellectualPropertyConfig>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        IntellectualPropertyConfig::class.java), emptySet(), "items")

    @Volatile
    private var constructorRef: Constructor<IntellectualPropertyConfig>? = null

    override fun fromJson(reader: JsonReader): IntellectualPropertyConfig {
        var id: String? = null
        var type: SelectMode? = null
        var name: String? = null
        var description: String? = null
        var itemsSelectDescription: String? = null
        var items: List<IntellectualPropertyConfig>? = null
        // All bits start set. Reading "more" clears bit 4 (0x10), and reading "items" clears bit 5
        // (0x20), the positions of the fifth and sixth constructor parameters. A bit still set at
        // the end tells the defaults constructor to use that parameter's default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown names give -1 and are skipped together with their values, so extra fields do
            // not fail parsing.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "key",
                        reader)
                }
                // type has no null check: a missing key or a JSON null leaves it null, and it is
                // passed on unchanged.
                1 -> type = typeAdapter.fromJson(reader)
                2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                    "name", reader)
                3 -> {
                    description = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("description", "desc", reader)
                }
                4 -> {
                    // The bit is cleared even when the value is JSON null, so an explicit null is
                    // kept instead of being replaced by the default.
                    itemsSelectDescription = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    items = itemsAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
            }
        }
        reader.endObject()
        // -49 is -1 with 0x10 and 0x20 cleared, meaning both "more" and "items" were present.
        // Example: if only "more" is present, the mask is -1 and ~0x10 = -17, so the else branch
        // runs and items gets its default.
        if (mask == -49) {
            return IntellectualPropertyConfig(id ?: throw Util.missingProperty("id", "key",
                reader), type, name ?: throw Util.missingProperty("name", "name", reader),
                description ?: throw
                Util.missingProperty("description", "desc", reader), itemsSelectDescription, items)
        } else {
            val localConstructor: Constructor<IntellectualPropertyConfig> =
                constructorRef ?: IntellectualPropertyConfig::class.java.getDeclaredConstructor(
                String::class.java, SelectMode::class.java, String::class.java,
                String::class.java, String::class.java,
                List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            // Required fields are checked on this path too, so an absent "key", "name" or "desc"
            // throws either way; the trailing null fills the marker parameter.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "key", reader), type, name
                    ?: throw Util.missingProperty("name", "name", reader), description
                    ?: throw Util.missingProperty("description", "desc",
                        reader), itemsSelectDescription, items, mask, null
            )
        }
    }

    /**
     * A null root value throws; callers wanting null output must wrap with nullSafe(). The "more"
     * key is written even when its value is null.
     */
    override fun toJson(writer: JsonWriter, value_: IntellectualPropertyConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("key")
        stringAdapter.toJson(writer, value_.id)
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("desc")
        stringAdapter.toJson(writer, value_.description)
        writer.name("more")
        nullableStringAdapter.toJson(writer, value_.itemsSelectDescription)
        writer.name("items")
        itemsAdapter.toJson(writer, value_.items)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(48) { append("GeneratedJsonAdapter(").append("IntellectualPropertyConfig")
            .append(')') }
}
