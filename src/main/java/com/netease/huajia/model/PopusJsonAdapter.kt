/*
 * Converts Popus to and from a JSON object with five optional keys: four strings and a nested
 * ShareInfo. Unlike the other adapters here, fromJson has no null or missing-key checks, so an
 * absent key and a JSON null both leave that property null. toJson always passes all five keys to
 * the writer in a fixed order.
 */
package com.netease.huajia.model

import com.netease.huajia.core.model.share.ShareInfo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PopusJsonAdapter(moshi: Moshi) : JsonAdapter<Popus>() {
    private val options: JsonReader.Options = JsonReader.Options.of("btn_title", "btn_color", "img", "link", "share_info")
    /**
     * This one String adapter serves all four string keys, and btnText is only the name Moshi
     * reports if the lookup fails.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "btnText")
    private val shareInfoAdapter: JsonAdapter<ShareInfo> = moshi.adapter(ShareInfo::class.java, emptySet(), "shareInfo")

    override fun fromJson(reader: JsonReader): Popus {
        var btnText: String? = null
        var btnColor: String? = null
        var image: String? = null
        var link: String? = null
        var shareInfo: ShareInfo? = null
        reader.beginObject()
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null is accepted here and stored as null, and a repeated key keeps its
                // last value.
                0 -> btnText = stringAdapter.fromJson(reader)
                1 -> btnColor = stringAdapter.fromJson(reader)
                2 -> image = stringAdapter.fromJson(reader)
                3 -> link = stringAdapter.fromJson(reader)
                4 -> shareInfo = shareInfoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Named arguments tie each local to its property, so a key that never appeared reaches the
        // constructor as null.
        return Popus(
            btnText = btnText,
            btnColor = btnColor,
            image = image,
            link = link,
            shareInfo = shareInfo
        )
    }

    override fun toJson(writer: JsonWriter, value_: Popus?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // A null property goes to its adapter as null, and whether that key then appears in the
        // output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("btn_title")
        stringAdapter.toJson(writer, value_.btnText)
        writer.name("btn_color")
        stringAdapter.toJson(writer, value_.btnColor)
        writer.name("img")
        stringAdapter.toJson(writer, value_.image)
        writer.name("link")
        stringAdapter.toJson(writer, value_.link)
        writer.name("share_info")
        shareInfoAdapter.toJson(writer, value_.shareInfo)
        writer.endObject()
    }

    /**
     * 27 is 21 characters of prefix, plus 5 for Popus, plus 1 for the closing bracket.
     */
    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Popus").append(')')
    }
}
