/*
 * Maps RalvoTroDetailPayload.SkuParams to and from a JSON object whose only recognised key is
 * attr, which holds a list of SkuAttribution objects. The list is optional. Each element is
 * decoded by the SkuAttribution adapter that the Moshi instance provides.
 */
package com.netease.huajia.physical_goods.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class RalvoTroDetailPayload_SkuParamsJsonAdapter(moshi: Moshi) : JsonAdapter<RalvoTroDetailPayload.SkuParams>() {

    private val options: Options = Options.of("attr")

    private val skuAttributionsAdapter: JsonAdapter<List<RalvoTroDetailPayload.SkuAttribution>> = moshi.adapter(Types.newParameterizedType(List::class.java, RalvoTroDetailPayload.SkuAttribution::class.java), emptySet(), "skuAttributions")

    override fun toString(): String = "GeneratedJsonAdapter(RalvoTroDetailPayload.SkuParams)"

    override fun fromJson(reader: JsonReader): RalvoTroDetailPayload.SkuParams {
        var skuAttributions: List<RalvoTroDetailPayload.SkuAttribution>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // There is no null check here, so both a JSON null and a missing attr key produce
                // SkuParams(null), while [] gives an empty list.
                0 -> skuAttributions = skuAttributionsAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    // Any other key is dropped, both its name and its value.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RalvoTroDetailPayload.SkuParams(skuAttributions)
    }

    override fun toJson(writer: JsonWriter, value_: RalvoTroDetailPayload.SkuParams?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("attr")
        skuAttributionsAdapter.toJson(writer, value_.skuAttributions)
        writer.endObject()
    }
}
