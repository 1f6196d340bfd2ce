/*
 * Converts ProductCollectionPayload to and from JSON with Moshi's streaming reader and writer.
 * Reading walks the object once, matches names against a one-entry option list and hands the value
 * to a nullable String adapter. If follow_count_str repeats, the last value wins, and if it is
 * absent the result is null. Writing always emits follow_count_str, as JSON null when the field is
 * null.
 */
package com.netease.huajia.product_collection.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ProductCollectionPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductCollectionPayload>() {
    /**
     * selectName returns index 0 for this sole name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("follow_count_str")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "collectCountDescDM")

    override fun toString(): String = "GeneratedJsonAdapter(${"ProductCollectionPayload"})"

    override fun fromJson(reader: JsonReader): ProductCollectionPayload {
        var collectCountDescDM: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> collectCountDescDM = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ProductCollectionPayload(collectCountDescDM)
    }

    override fun toJson(writer: JsonWriter, value_: ProductCollectionPayload?): Unit {
        // A null payload is rejected, so the adapter must be wrapped in nullSafe() to write null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("follow_count_str")
        nullableStringAdapter.toJson(writer, value_.collectCountDescDM)
        writer.endObject()
    }
}
