/*
 * Maps SubscribeTheme to and from a JSON object with Moshi. It uses one shared nullable String
 * adapter for both icon keys and a SubscribeType adapter taken from the Moshi instance for theme.
 * Every field is optional: absent keys leave null and unknown keys are skipped. toJson writes all
 * three keys.
 */
package com.netease.huajia.im_base

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SubscribeThemeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SubscribeTheme>() {
    /**
     * Key order sets the indices 0 to 2 that fromJson matches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bg_icon", "icon", "theme")

    private val bgIconAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "bgIcon")

    /**
     * Whatever adapter the Moshi instance supplies for SubscribeType decides how the theme value
     * is read and written.
     */
    private val themeTypeAdapter: JsonAdapter<SubscribeType?> =
        moshi.adapter(SubscribeType::class.java, emptySet(), "themeType")

    override fun fromJson(reader: JsonReader): SubscribeTheme {
        var bgIcon: String? = null
        var titleLeadingIcon: String? = null
        var themeType: SubscribeType? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    bgIcon = this.bgIconAdapter.fromJson(reader)
                }
                1 -> {
                    titleLeadingIcon = this.bgIconAdapter.fromJson(reader)
                }
                2 -> {
                    themeType = this.themeTypeAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // There are no required fields, so an empty object {} yields SubscribeTheme(null, null,
        // null). A repeated key keeps its last value.
        return SubscribeTheme(bgIcon, titleLeadingIcon, themeType)
    }

    override fun toJson(writer: JsonWriter, value_: SubscribeTheme?) {
        when (value_) {
            null -> {
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            }
            else -> {
                writer.beginObject()
                writer.name("bg_icon")
                this.bgIconAdapter.toJson(writer, value_.bgIcon)
                writer.name("icon")
                this.bgIconAdapter.toJson(writer, value_.titleLeadingIcon)
                writer.name("theme")
                this.themeTypeAdapter.toJson(writer, value_.themeType)
                writer.endObject()
            }
        }
    }

    override fun toString(): String {
        // Capacity 36 is 21 + 14 + 1, the length of the full string.
        return StringBuilder(36).run {
            append("GeneratedJsonAdapter(")
            append("SubscribeTheme")
            append(')')
            toString()
        }
    }
}
