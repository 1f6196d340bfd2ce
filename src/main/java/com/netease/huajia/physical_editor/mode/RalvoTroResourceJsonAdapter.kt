/*
 * Converts RalvoTroResource to and from a two-key JSON object. fromJson reads keys in any order
 * into nullable locals and skips unknown ones. It then builds the resource, raising an error if
 * either key was absent or held null. toJson writes icon then url and refuses a null resource.
 */
package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class RalvoTroResourceJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RalvoTroResource>() {
    /**
     * Position 0 is icon and 1 is url, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("icon", "url")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "icon")

    public override fun fromJson(reader: JsonReader): RalvoTroResource {
        var icon: String? = null
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A later duplicate key replaces the earlier value.
                0 -> icon = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("icon", "icon", reader)
                1 -> url = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("url", "url", reader)
                -1 -> {
                    // The unmatched name is still pending, so both the name and its value are
                    // skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For input {"icon":"a"} this throws a missing-property error for url.
        return RalvoTroResource(
            icon = icon ?: throw Util.missingProperty("icon", "icon", reader),
            url = url ?: throw Util.missingProperty("url", "url", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: RalvoTroResource?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("icon")
        stringAdapter.toJson(writer, value_.icon)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }

    public override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("RalvoTroResource").append(')')
    }
}
