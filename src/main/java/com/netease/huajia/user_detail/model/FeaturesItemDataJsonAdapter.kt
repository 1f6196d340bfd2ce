/*
 * Converts FeaturesItemData to and from JSON with Moshi. fromJson matches each key against options
 * by index and sends nullable fields through nullableStringAdapter and required ones through
 * stringAdapter. It builds the object only after the whole JSON object has been consumed. toJson
 * writes the six keys in one fixed order.
 */
package com.netease.huajia.user_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FeaturesItemDataJsonAdapter(moshi: Moshi) : JsonAdapter<FeaturesItemData>() {

    /**
     * The position of each name here is the index that selectName returns in fromJson: 0 is link,
     * 1 is name, and so on up to 5 for using_tips.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("link", "name", "icon", "dark_icon", "feature_tips", "using_tips")

    private val nullableStringAdapter = moshi.adapter<String?>(
        String::class.java, emptySet(), "link"
    )

    private val stringAdapter = moshi.adapter<String>(
        String::class.java, emptySet(), "title"
    )

    override fun fromJson(reader: JsonReader): FeaturesItemData {
        var link: String? = null
        var title: String? = null
        var icon: String? = null
        var iconDark: String? = null
        var feature_tips: String? = null
        var using_tips: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives -1 for any key not in options, and that key and its value are
            // skipped. If a key repeats, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> link = nullableStringAdapter.fromJson(reader)
                // An explicit JSON null for name, icon or dark_icon fails here at once with
                // unexpectedNull. An absent key only fails after the loop, through
                // missingProperty.
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "title", "name", reader
                )
                2 -> icon = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "icon", "icon", reader
                )
                3 -> iconDark = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "iconDark", "dark_icon", reader
                )
                4 -> feature_tips = nullableStringAdapter.fromJson(reader)
                5 -> using_tips = nullableStringAdapter.fromJson(reader)
            }
        }

        reader.endObject()

        // A required field that is still null here was never present. For example,
        // {"name":"A","icon":"i"} leaves iconDark null and throws missingProperty for dark_icon.
        return FeaturesItemData(
            link = link,
            title = title ?: throw Util.missingProperty("title", "name", reader),
            icon = icon ?: throw Util.missingProperty("icon", "icon", reader),
            iconDark = iconDark ?: throw Util.missingProperty("iconDark", "dark_icon", reader),
            featureTips = feature_tips,
            usingTips = using_tips
        )
    }

    override fun toJson(writer: JsonWriter, value: FeaturesItemData?) {
        // Only non-null values are accepted. Callers that need null support must wrap this adapter
        // with nullSafe(), as the message says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("link")
        nullableStringAdapter.toJson(writer, value.link)
        writer.name("name")
        stringAdapter.toJson(writer, value.title)
        writer.name("icon")
        stringAdapter.toJson(writer, value.icon)
        writer.name("dark_icon")
        stringAdapter.toJson(writer, value.iconDark)
        writer.name("feature_tips")
        nullableStringAdapter.toJson(writer, value.featureTips)
        writer.name("using_tips")
        nullableStringAdapter.toJson(writer, value.usingTips)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(38).append("GeneratedJsonAdapter(").append("FeaturesItemData").append(')').toString()
    }
}
