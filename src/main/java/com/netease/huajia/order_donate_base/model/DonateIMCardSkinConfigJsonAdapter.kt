/*
 * Converts DonateIMCardSkinConfig to and from JSON through Moshi. fromJson reads keys in any order
 * and maps each one to an index with selectName. It stores each value in a matching local and
 * builds the config after the object closes. toJson writes all seven keys in a fixed order. No
 * field is required, so a key that is absent or null leaves that field null.
 */
package com.netease.huajia.order_donate_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DonateIMCardSkinConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DonateIMCardSkinConfig>() {
    /**
     * Each key's position is the index selectName returns; the branches 0 to 6 in fromJson rely on
     * this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("icon","icon_dark",
        "bg_url","bg_url_dark", "bottom_icon", "bottom_icon_dark", "cover_content")

    /**
     * One adapter serves all seven fields; because it is typed as nullable, it stores a JSON null
     * as null.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "icon")

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("DonateIMCardSkinConfig").append(')')
    }

    override fun fromJson(reader: JsonReader): DonateIMCardSkinConfig {
        var icon: String? = null
        var iconDark: String? = null
        var bgUrl: String? = null
        var bgUrlDark: String? = null
        var bottomIcon: String? = null
        var bottomIconDark: String? = null
        var coverContent: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping name and value together keeps the reader aligned, so unknown keys
                    // are dropped.
                    reader.skipValue()
                }
                0 -> icon = stringAdapter.fromJson(reader)
                1 -> iconDark = stringAdapter.fromJson(reader)
                2 -> bgUrl = stringAdapter.fromJson(reader)
                3 -> bgUrlDark = stringAdapter.fromJson(reader)
                4 -> bottomIcon = stringAdapter.fromJson(reader)
                5 -> bottomIconDark = stringAdapter.fromJson(reader)
                6 -> coverContent = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // A key seen twice keeps its last value; a key never seen stays null.
        return DonateIMCardSkinConfig(
            icon = icon,
            iconDark = iconDark,
            bgUrl = bgUrl,
            bgUrlDark = bgUrlDark,
            bottomIcon = bottomIcon,
            bottomIconDark = bottomIconDark,
            coverContent = coverContent
        )
    }

    override fun toJson(writer: JsonWriter, value_: DonateIMCardSkinConfig?) {
        // A null config is refused; writing one needs the nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("icon")
        // Whether null fields are written or left out depends on the writer's serializeNulls
        // setting.
        stringAdapter.toJson(writer, value_.icon)
        writer.name("icon_dark")
        stringAdapter.toJson(writer, value_.iconDark)
        writer.name("bg_url")
        stringAdapter.toJson(writer, value_.bgUrl)
        writer.name("bg_url_dark")
        stringAdapter.toJson(writer, value_.bgUrlDark)
        writer.name("bottom_icon")
        stringAdapter.toJson(writer, value_.bottomIcon)
        writer.name("bottom_icon_dark")
        stringAdapter.toJson(writer, value_.bottomIconDark)
        writer.name("cover_content")
        stringAdapter.toJson(writer, value_.coverContent)
        writer.endObject()
    }
}
