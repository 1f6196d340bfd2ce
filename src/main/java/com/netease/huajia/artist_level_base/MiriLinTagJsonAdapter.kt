/*
 * Converts MiriLinTag objects to and from JSON objects with Moshi. fromJson reads the object once,
 * matching each key against the options table by index and keeping the latest value for each field
 * in a local variable. After the object closes, it checks that the seven required strings arrived
 * and then builds the tag. toJson writes the same nine keys in a fixed order. The three delegate
 * adapters are looked up once in the constructor and shared by both directions, with titleAdapter
 * serving every required string.
 */
package com.netease.huajia.artist_level_base

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for MiriLinTag; every field is read and written under its snake_case JSON
 * name, and the seven title and colour strings must be present and non-null.
 */
class MiriLinTagJsonAdapter(moshi: Moshi) : JsonAdapter<MiriLinTag>() {
    /**
     * selectName returns a key's position in this list, so this order fixes the numbers in the
     * when branches below; "tips" sits at index 8 and fills the detail field, so {"tips": {...}}
     * yields a non-null detail.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "icon", "title_color",
            "title_color_dark", "bg_color", "bg_color_dark", "border_color", "border_color_dark",
            "tips")

    /**
     * Reused for the title and all six colour strings; a read can still return null for a JSON
     * null, which each branch below turns into an error naming the field.
     */
    private val titleAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * Reads the same String type as titleAdapter, but its result is kept unchecked, so a null or
     * absent icon is accepted.
     */
    private val iconAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "icon")

    private val detailAdapter: JsonAdapter<MiriLinDetail?> =
            moshi.adapter(MiriLinDetail::class.java, emptySet(), "detail")

    override fun fromJson(
        reader: JsonReader
    ): MiriLinTag {
        // Every local starts as null, so after the loop a null required field means its key never
        // appeared.
        var title: String? = null
        var icon: String? = null
        var titleColorHex: String? = null
        var titleColorDarkHex: String? = null
        var bgColorHex: String? = null
        var bgColorDarkHex: String? = null
        var borderColorHex: String? = null
        var borderColorDarkHex: String? = null
        var detail: MiriLinDetail? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key repeats, its branch runs again and the later value replaces the earlier
            // one.
            when (reader.selectName(options)) {
                0 -> {
                    title = titleAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }

                1 -> {
                    icon = iconAdapter.fromJson(reader)
                }

                2 -> {
                    titleColorHex = titleAdapter.fromJson(reader)
                    if (titleColorHex == null) {
                        throw Util.unexpectedNull("titleColorHex", "title_color", reader)
                    }
                }

                3 -> {
                    titleColorDarkHex = titleAdapter.fromJson(reader)
                    if (titleColorDarkHex == null) {
                        throw Util.unexpectedNull("titleColorDarkHex", "title_color_dark", reader)
                    }
                }

                4 -> {
                    bgColorHex = titleAdapter.fromJson(reader)
                    if (bgColorHex == null) {
                        throw Util.unexpectedNull("bgColorHex", "bg_color", reader)
                    }
                }

                5 -> {
                    bgColorDarkHex = titleAdapter.fromJson(reader)
                    if (bgColorDarkHex == null) {
                        throw Util.unexpectedNull("bgColorDarkHex", "bg_color_dark", reader)
                    }
                }

                6 -> {
                    borderColorHex = titleAdapter.fromJson(reader)
                    if (borderColorHex == null) {
                        throw Util.unexpectedNull("borderColorHex", "border_color", reader)
                    }
                }

                7 -> {
                    borderColorDarkHex = titleAdapter.fromJson(reader)
                    if (borderColorDarkHex == null) {
                        throw Util.unexpectedNull("borderColorDarkHex", "border_color_dark",
                                reader)
                    }
                }

                8 -> {
                    // No null check here: a JSON null or a missing "tips" key leaves detail null.
                    detail = detailAdapter.fromJson(reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be consumed, or the next selectName would
                    // land on the skipped value instead of a key.
                    reader.skipValue()
                }
            }
        }
        // The object is closed before the required checks, so a missing field is reported only
        // after the whole object has been read.
        reader.endObject()
        // An absent required key fails here with missingProperty, while an explicit JSON null
        // already failed inside the loop with unexpectedNull.
        if (title == null) {
            throw Util.missingProperty("title", "title", reader)
        }
        if (titleColorHex == null) {
            throw Util.missingProperty("titleColorHex", "title_color", reader)
        }
        if (titleColorDarkHex == null) {
            throw Util.missingProperty("titleColorDarkHex", "title_color_dark", reader)
        }
        if (bgColorHex == null) {
            throw Util.missingProperty("bgColorHex", "bg_color", reader)
        }
        if (bgColorDarkHex == null) {
            throw Util.missingProperty("bgColorDarkHex", "bg_color_dark", reader)
        }
        if (borderColorHex == null) {
            throw Util.missingProperty("borderColorHex", "border_color", reader)
        }
        if (borderColorDarkHex == null) {
            throw Util.missingProperty("borderColorDarkHex", "border_color_dark", reader)
        }
        // Only icon and detail can be null at this point; the other seven values have passed both
        // checks.
        return MiriLinTag(
                title = title,
                icon = icon,
                titleColorHex = titleColorHex,
                titleColorDarkHex = titleColorDarkHex,
                bgColorHex = bgColorHex,
                bgColorDarkHex = bgColorDarkHex,
                borderColorHex = borderColorHex,
                borderColorDarkHex = borderColorDarkHex,
                detail = detail
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: MiriLinTag?
    ) {
        // A null tag is rejected outright; writing a nullable value needs the nullSafe() wrapper
        // named in the message.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options table, and icon and tips are passed to
        // their adapters even when null.
        writer.beginObject()
        writer.name("title")
        titleAdapter.toJson(writer, value_.title)
        writer.name("icon")
        iconAdapter.toJson(writer, value_.icon)
        writer.name("title_color")
        titleAdapter.toJson(writer, value_.titleColorHex)
        writer.name("title_color_dark")
        titleAdapter.toJson(writer, value_.titleColorDarkHex)
        writer.name("bg_color")
        titleAdapter.toJson(writer, value_.bgColorHex)
        writer.name("bg_color_dark")
        titleAdapter.toJson(writer, value_.bgColorDarkHex)
        writer.name("border_color")
        titleAdapter.toJson(writer, value_.borderColorHex)
        writer.name("border_color_dark")
        titleAdapter.toJson(writer, value_.borderColorDarkHex)
        writer.name("tips")
        detailAdapter.toJson(writer, value_.detail)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 36 fits the fixed text "GeneratedJsonAdapter(MiriLinTag)" without growing
        // the buffer.
        return buildString(36) {
            append("GeneratedJsonAdapter(").append("MiriLinTag").append(')')
        }
    }
}
