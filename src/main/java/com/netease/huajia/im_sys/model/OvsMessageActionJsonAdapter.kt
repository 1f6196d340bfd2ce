/*
 * Converts OvsMessageAction to and from a JSON object with app_url, url and title keys. fromJson
 * reads the keys in any order into three nullable locals and skips keys not in the options table.
 * It constructs the action after endObject, so a missing key leaves that property null. toJson
 * writes all three keys in the same order through one nullable string adapter.
 */
package com.netease.huajia.im_sys.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class OvsMessageActionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OvsMessageAction>() {
    /**
     * Positions 0, 1 and 2 here are the values selectName returns for the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("app_url", "url", "title")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "appUrl")
    public override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("OvsMessageAction").append(')')
    }

    public override fun fromJson(reader: JsonReader): OvsMessageAction {
        reader.beginObject()
        var appUrl: String? = null
        var url: String? = null
        var title: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> appUrl = stringAdapter.fromJson(reader)

                1 -> url = stringAdapter.fromJson(reader)

                2 -> title = stringAdapter.fromJson(reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return OvsMessageAction(
            appUrl = appUrl,
            url = url,
            title = title,
        )
    }

    public override fun toJson(writer: JsonWriter, value_: OvsMessageAction?) {
        // Null fields are allowed, but a null action itself throws here.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("app_url")
        stringAdapter.toJson(writer, value_.appUrl)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.endObject()
    }
}
