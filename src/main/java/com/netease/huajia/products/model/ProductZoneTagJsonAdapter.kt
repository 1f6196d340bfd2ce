/*
 * Reads and writes ProductZoneTag as a JSON object with the keys "id", "name" and "color", all of
 * them required. fromJson collects each known key, rejecting an explicit JSON null immediately and
 * skipping unknown keys. After the object closes, it throws for any key that never appeared.
 * toJson writes the three keys in the same order as the options list.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductZoneTagJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductZoneTag>() {
    /**
     * Positions 0, 1 and 2 must line up with the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "color")

    /**
     * Int::class.java is the primitive int type, unlike the boxed types used in the other
     * adapters.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet<Annotation>(), "id")

    /**
     * One String adapter serves both "name" and "color".
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet<Annotation>(), "name")

    /**
     * A repeated key keeps its last value. Unknown keys anywhere in the object are consumed and
     * ignored.
     */
    override fun fromJson(reader: JsonReader): ProductZoneTag {
        var id: Int? = null
        var name: String? = null
        var color: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Each branch throws as soon as its value is JSON null, so {"id":null} fails here
                // rather than at construction.
                0 -> {
                    id = intAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                2 -> {
                    color = stringAdapter.fromJson(reader)
                    if (color == null) {
                        throw Util.unexpectedNull("color", "color", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are reported in the order id, name, color. For example,
        // {"id":1,"color":"c"} throws for name, the first absent one.
        return ProductZoneTag(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            color = color ?: throw Util.missingProperty("color", "color", reader),
        )
    }

    /**
     * A null tag throws rather than writing JSON null; wrap with nullSafe() for nullable values.
     */
    override fun toJson(writer: JsonWriter, value: ProductZoneTag?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("color")
        stringAdapter.toJson(writer, value.color)
        writer.endObject()
    }

    /**
     * Fixed label naming ProductZoneTag, used when the adapter is printed.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("ProductZoneTag").append(')') }
}
