/*
 * Converts SkinLayerItem.UrlInfo to and from a JSON object with "light" and "dark" string keys.
 * Unknown keys are skipped, and a missing key leaves its URL null. On output, both keys are always
 * written, in the order light then dark.
 */
package com.netease.huajia.theming.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SkinLayerItem_UrlInfoJsonAdapter(moshi: Moshi) : JsonAdapter<SkinLayerItem.UrlInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("light", "dark")
    /**
     * One String adapter serves both the light and the dark key.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "lightUrl")

    /**
     * A repeated key overwrites the earlier one, so the last light or dark value read wins.
     */
    override fun fromJson(reader: JsonReader): SkinLayerItem.UrlInfo = run {
        reader.beginObject()
        var light: String? = null
        var dark: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> light = stringAdapter.fromJson(reader)
                1 -> dark = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        SkinLayerItem.UrlInfo(light, dark)
    }

    override fun toJson(writer: JsonWriter, value_: SkinLayerItem.UrlInfo?) {
        // A null UrlInfo throws instead of being written.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("light"); stringAdapter.toJson(writer, value_.lightUrl)
        writer.name("dark"); stringAdapter.toJson(writer, value_.darkUrl)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "SkinLayerItem.UrlInfo" + ')'
}
