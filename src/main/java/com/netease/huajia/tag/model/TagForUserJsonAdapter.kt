/*
 * Converts TagForUser to and from a JSON object of ten string fields, using one Moshi String
 * adapter for all of them. fromJson matches each key to an index in options, stores the value in a
 * matching local and skips unknown keys, so a missing key leaves that field null. The ten locals
 * then go to the constructor by position. toJson writes all ten keys in a fixed order. The key
 * strings live in options, in toJson and in TagForUser's @Json names, so they change together.
 */
package com.netease.huajia.tag.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused", "UNCHECKED_CAST")
class TagForUserJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TagForUser>() {
    /**
     * The position of each name is its branch number in fromJson; for example, "bg_color" is 4 and
     * "short_title" is 9.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "icon",
            "title",
            "title_color",
            "dark_title_color",
            "bg_color",
            "dark_bg_color",
            "border_color",
            "link",
            "common_link",
            "short_title"
        )

    /**
     * One adapter serves every field; the last argument names only the first of them.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "icon"
        )

    /**
     * A repeated key keeps the last value read, so {"title":"A","title":"B"} gives the text "B".
     * An empty object gives a TagForUser with every field null.
     */
    override fun fromJson(reader: JsonReader): TagForUser {
        var icon: String? = null
        var text: String? = null
        var hexColorForText: String? = null
        var hexColorForDarkText: String? = null
        var hexColorForBackground: String? = null
        var hexColorForDarkBackground: String? = null
        var hexColorForBorder: String? = null
        var link: String? = null
        var commonLink: String? = null
        var shortText: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> icon = stringAdapter.fromJson(reader)
                1 -> text = stringAdapter.fromJson(reader)
                2 -> hexColorForText = stringAdapter.fromJson(reader)
                3 -> hexColorForDarkText = stringAdapter.fromJson(reader)
                4 -> hexColorForBackground = stringAdapter.fromJson(reader)
                5 -> hexColorForDarkBackground = stringAdapter.fromJson(reader)
                6 -> hexColorForBorder = stringAdapter.fromJson(reader)
                7 -> link = stringAdapter.fromJson(reader)
                8 -> commonLink = stringAdapter.fromJson(reader)
                9 -> shortText = stringAdapter.fromJson(reader)
                -1 -> {
                    // Skipping both the name and its value keeps the reader aligned on the next
                    // key, even when the unknown value is a nested object or array.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The arguments are positional and must follow the constructor's parameter order. The
        // local hexColorForDarkText lands in hexColorForTextDark, and hexColorForDarkBackground
        // lands in hexColorForBackgroundDark.
        return TagForUser(
            icon,
            text,
            hexColorForText,
            hexColorForDarkText,
            hexColorForBackground,
            hexColorForDarkBackground,
            hexColorForBorder,
            link,
            commonLink,
            shortText
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: TagForUser?
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each key is written even when its field is null; what is written for a null field is
        // left to the String adapter.
        writer.beginObject()
        writer.name("icon")
        stringAdapter.toJson(writer, value.icon)
        writer.name("title")
        stringAdapter.toJson(writer, value.text)
        writer.name("title_color")
        stringAdapter.toJson(writer, value.hexColorForText)
        writer.name("dark_title_color")
        stringAdapter.toJson(writer, value.hexColorForTextDark)
        writer.name("bg_color")
        stringAdapter.toJson(writer, value.hexColorForBackground)
        writer.name("dark_bg_color")
        stringAdapter.toJson(writer, value.hexColorForBackgroundDark)
        writer.name("border_color")
        stringAdapter.toJson(writer, value.hexColorForBorder)
        writer.name("link")
        stringAdapter.toJson(writer, value.link)
        writer.name("common_link")
        stringAdapter.toJson(writer, value.commonLink)
        writer.name("short_title")
        stringAdapter.toJson(writer, value.shortText)
        writer.endObject()
    }

    /**
     * The capacity 32 is the exact length of "GeneratedJsonAdapter(TagForUser)": 21 plus 10 plus 1
     * characters.
     */
    override fun toString(): String =
        buildString(32) { append("GeneratedJsonAdapter(").append("TagForUser").append(')') }
}
