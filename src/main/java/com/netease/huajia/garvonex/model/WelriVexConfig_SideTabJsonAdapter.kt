/*
 * Converts WelriVexConfig.SideTab to and from a JSON object with the keys "name" and "tab_id",
 * using Moshi's String adapter for both values. Reading throws when either key is missing or holds
 * null, and any other key is skipped. Writing rejects a null value and then emits both keys in a
 * fixed order.
 */
package com.netease.huajia.garvonex.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WelriVexConfig_SideTabJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WelriVexConfig.SideTab>() {
    /**
     * selectName returns 0 for "name" and 1 for "tab_id", matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "tab_id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "tabText")

    override fun toString(): String = "GeneratedJsonAdapter(WelriVexConfig.SideTab)"

    override fun fromJson(reader: JsonReader): WelriVexConfig.SideTab {
        var tabText: String? = null
        var id: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so its last occurrence wins.
            when (reader.selectName(options)) {
                0 -> tabText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "tabText",
                    "name",
                    reader
                )
                1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id",
                    "tab_id",
                    reader
                )
                -1 -> {
                    // unknown name: skip it and its value
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // A missing key is only caught after the whole object is consumed, and the error names
        // both the property and its JSON key.
        reader.endObject()

        return WelriVexConfig.SideTab(
            tabText = tabText ?: throw Util.missingProperty("tabText", "name", reader),
            id = id ?: throw Util.missingProperty("id", "tab_id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: WelriVexConfig.SideTab?) {
        // Null input is refused here; a nullSafe() wrapper is what turns a null value into JSON
        // null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.tabText)
        writer.name("tab_id")
        stringAdapter.toJson(writer, value.id)
        writer.endObject()
    }
}
