/*
 * Maps SkuParams to and from a JSON object whose only known key is attr. attr is an array of
 * attribute objects, handled by the SkuParams.Attribution adapter that Moshi resolves for the List
 * type.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SkuParamsJsonAdapter(moshi: Moshi) : JsonAdapter<SkuParams>() {
    private val options: JsonReader.Options = JsonReader.Options.of("attr")

    private val skuAttributionsAdapter: JsonAdapter<List<SkuParams.Attribution>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, SkuParams.Attribution::class.java), emptySet(),
        "skuAttributions")

    /**
     * attr is optional: if it is absent or null the list stays null, and other names are skipped
     * without error.
     */
    override fun fromJson(reader: JsonReader): SkuParams {
        reader.beginObject()
        var skuAttributions: List<SkuParams.Attribution>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    skuAttributions = skuAttributionsAdapter.fromJson(reader)
                -1 -> {
                    // selectName leaves an unmatched name unread, so skipName runs before
                    // skipValue.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SkuParams(skuAttributions = skuAttributions)
    }

    override fun toJson(writer: JsonWriter, value_: SkuParams?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("attr")
        this.skuAttributionsAdapter.toJson(writer, value_.skuAttributions)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "SkuParams" + ")"
    }
}
