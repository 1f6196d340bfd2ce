/*
 * Reads and writes HomeConfigResp as a JSON object with one required key, banners, whose array is
 * passed to Moshi's adapter for List<Banner>. fromJson skips every other key and builds the
 * response only after the object closes, and toJson writes the list back under the same key.
 */
package com.netease.huajia.model

import com.netease.huajia.core.model.banner.Banner

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

class HomeConfigRespJsonAdapter(moshi: Moshi) : JsonAdapter<HomeConfigResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("banners")
    private val bannersAdapter: JsonAdapter<List<Banner>> = moshi.adapter(Types.newParameterizedType(List::class.java, Banner::class.java), emptySet(), "banners")

    override fun fromJson(reader: JsonReader): HomeConfigResp {
        var banners: List<Banner>? = null
        reader.beginObject()
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws here straight away, while an empty array is accepted as an
                // empty list.
                0 -> banners = bannersAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("banners", "banners", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // banners is still null here only if the key never appeared in the object.
        return HomeConfigResp(
            banners ?: throw Util.missingProperty("banners", "banners", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: HomeConfigResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("banners")
        bannersAdapter.toJson(writer, value_.banners)
        writer.endObject()
    }

    /**
     * 36 is 21 characters of prefix, plus 14 for HomeConfigResp, plus 1 for the closing bracket.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("HomeConfigResp").append(')')
    }
}
