/*
 * Maps RalvoTroDetailPayload.SkuAttribution, a pair of required strings, to and from a JSON object
 * with the keys title and value. One string adapter serves both keys. fromJson rejects a null
 * value at once and an absent key after the object has been read, and toJson writes both keys in
 * that order.
 */
package com.netease.huajia.physical_goods.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class RalvoTroDetailPayload_SkuAttributionJsonAdapter(moshi: Moshi) : JsonAdapter<RalvoTroDetailPayload.SkuAttribution>() {

    private val options: Options = Options.of("title", "value")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    override fun toString(): String = "GeneratedJsonAdapter(RalvoTroDetailPayload.SkuAttribution)"

    override fun fromJson(reader: JsonReader): RalvoTroDetailPayload.SkuAttribution {
        var title: String? = null
        // This holds the JSON key value, which fills the property shownValue.
        var shownValue: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = stringAdapter.fromJson(reader) ?: throw unexpectedNull("title", "title", reader)
                // For example, {"title":"Size","value":null} fails here with unexpectedNull naming
                // shownValue and value.
                1 -> shownValue = stringAdapter.fromJson(reader) ?: throw unexpectedNull("shownValue", "value", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // title is checked first, so {} reports a missing title rather than a missing value.
        return RalvoTroDetailPayload.SkuAttribution(
            title ?: throw missingProperty("title", "title", reader),
            shownValue ?: throw missingProperty("shownValue", "value", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RalvoTroDetailPayload.SkuAttribution?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("value")
        stringAdapter.toJson(writer, value_.shownValue)
        writer.endObject()
    }
}
