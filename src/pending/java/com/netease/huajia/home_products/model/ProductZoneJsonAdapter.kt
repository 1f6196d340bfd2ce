/*
 * Maps ProductZone to JSON, where the type and defaultFilter properties travel under the keys
 * area_type and query. Reading dispatches on each key's index in the options table, requires
 * non-null icon and name, accepts a null or missing type and filter, and skips unknown keys.
 * Writing emits all four keys in the same order.
 */
package com.netease.huajia.home_products.model

import com.netease.huajia.home_products.model.ProductZone
import com.netease.huajia.home_products.model.ProductZoneFilterData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import zone.ZoneType

class ProductZoneJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProductZone>() {
    /**
     * The order here fixes the indices 0 to 3 that fromJson matches on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("icon", "name", "area_type",
        "query")

    /**
     * Shared by icon and name, which are both plain strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "icon")

    private val typeAdapter: JsonAdapter<ZoneType> = moshi.adapter(ZoneType::class.java,
        emptySet(), "type")

    private val defaultFilterAdapter: JsonAdapter<ProductZoneFilterData> =
            moshi.adapter(ProductZoneFilterData::class.java, emptySet(), "defaultFilter")

    /**
     * Capacity 33 equals the 21-character prefix plus 11 for the class name and one parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ProductZone").append(')')
    }

    override fun fromJson(reader: JsonReader): ProductZone {
        var icon: String? = null
        var name: String? = null
        var type: ZoneType? = null
        var defaultFilter: ProductZoneFilterData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> icon = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("icon", "icon", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("name", "name", reader)
                // There is no null check here, so a JSON null for area_type leaves type null, the
                // same as when the key is missing.
                2 -> type = typeAdapter.fromJson(reader)
                3 -> defaultFilter = defaultFilterAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name: skip it and its value
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // icon and name are checked only after the whole object is read, so a missing key is
        // reported only once the reader has moved past the object.
        return ProductZone(
            icon = icon ?: throw Util.missingProperty("icon", "icon", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            type = type,
            defaultFilter = defaultFilter,
        )
    }

    override fun toJson(writer: JsonWriter, value: ProductZone?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("icon")
        stringAdapter.toJson(writer, value.icon)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("area_type")
        typeAdapter.toJson(writer, value.type)
        writer.name("query")
        defaultFilterAdapter.toJson(writer, value.defaultFilter)
        writer.endObject()
    }
}
