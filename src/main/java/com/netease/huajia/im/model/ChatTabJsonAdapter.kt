/*
 * Converts ChatTab to and from a JSON object with five keys. Only "name" is required and non-null;
 * the icon, dark icon, action URL and TabType fields stay null when their key is absent or null.
 * fromJson gathers values while scanning keys in any order and builds the ChatTab after endObject.
 * toJson writes all five keys in declaration order.
 */
package com.netease.huajia.im.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class ChatTabJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChatTab>() {
    /**
     * selectName returns a key's index in this list, so the order must match the when branches in
     * fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("name", "icon", "icon_dark", "action_url", "value")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "icon")

    /**
     * TabType is decoded by whatever adapter this Moshi instance returns for the enum, so the JSON
     * form of "value" depends on that adapter.
     */
    private val tabTypeAdapter: JsonAdapter<ChatTab.TabType?> =
        moshi.adapter(ChatTab.TabType::class.java, emptySet(), "value")

    override fun fromJson(reader: JsonReader): ChatTab {
        var name: String? = null
        var icon: String? = null
        var iconDark: String? = null
        var actionUrl: String? = null
        var value: ChatTab.TabType? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Only name rejects a JSON null; the other branches keep whatever null their
                // adapters return.
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                1 -> icon = nullableStringAdapter.fromJson(reader)
                2 -> iconDark = nullableStringAdapter.fromJson(reader)
                3 -> actionUrl = nullableStringAdapter.fromJson(reader)
                4 -> value = tabTypeAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"icon":"a"} this throws because name is missing, even though icon was read.
        return ChatTab(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            icon = icon,
            iconDark = iconDark,
            actionUrl = actionUrl,
            value = value
        )
    }

    override fun toJson(writer: JsonWriter, value_: ChatTab?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        // Null fields are still passed to the writer; whether a null key is actually emitted
        // depends on the writer's serializeNulls setting.
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value_.icon)
        writer.name("icon_dark")
        nullableStringAdapter.toJson(writer, value_.iconDark)
        writer.name("action_url")
        nullableStringAdapter.toJson(writer, value_.actionUrl)
        writer.name("value")
        tabTypeAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("ChatTab").append(')')
    }

}
