/*
 * Reads and writes AuctionDurationHoursConfig as a JSON object whose only known key, "range",
 * holds a list of integers. fromJson skips any other key. An absent or null "range" leaves
 * rangeHoursLimitRaw null rather than failing, because nothing in this type is required.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ProductTypeSelectorItemInfo_AuctionDurationHoursConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductTypeSelectorItemInfo.AuctionDurationHoursConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("range")

    /**
     * Element type is the boxed Integer, so the list is typed List<Int> with nullable-capable
     * elements on the Java side.
     */
    private val rangeHoursLimitAdapter: JsonAdapter<List<Int>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet<Annotation>(), "rangeHoursLimitRaw")

    /**
     * A duplicate "range" key overwrites the earlier list. An empty object yields a config whose
     * rangeHoursLimitRaw is null.
     */
    override fun fromJson(reader: JsonReader): ProductTypeSelectorItemInfo.AuctionDurationHoursConfig {
        var rangeHoursLimitRaw: List<Int>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> rangeHoursLimitRaw = rangeHoursLimitAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ProductTypeSelectorItemInfo.AuctionDurationHoursConfig(
            rangeHoursLimitRaw = rangeHoursLimitRaw,
        )
    }

    /**
     * Throws on a null config, so a parent must skip it or wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter,
            value: ProductTypeSelectorItemInfo.AuctionDurationHoursConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("range")
        rangeHoursLimitAdapter.toJson(writer, value.rangeHoursLimitRaw)
        writer.endObject()
    }

    override fun toString(): String = buildString(76) {
        append("GeneratedJsonAdapter(").append("ProductTypeSelectorItemInfo.AuctionDurationHoursConfig").append(')') }
}
