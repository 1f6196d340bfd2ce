/*
 * Converts FilterSideTab to and from a JSON object whose "name" and "tab_id" string fields are
 * both required. fromJson matches each key against the options table and keeps values in locals
 * until the object closes, then builds the tab. toJson always writes both keys in a fixed order.
 * One String adapter from the given Moshi serves both fields.
 */
package com.netease.huajia.filter.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FilterSideTabJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FilterSideTab>() {
    /**
     * The position of each name here is the number selectName returns, so the branches in fromJson
     * depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "tab_id")
        private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(),
        "tabText")
        /**
         * A JSON null for either key throws at once, while an absent key throws only after
         * endObject; if a key repeats, the last value wins.
         */
        override fun fromJson(reader: JsonReader): FilterSideTab {
                var tabText: String? = null
                var id: String? = null
                reader.beginObject()
                while (reader.hasNext()) {
                        when(reader.selectName(options)) {
                                0 -> {
                         tabText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tabText",
                                "name", reader)
                                }
                                1 -> {
                         id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "tab_id",
                                reader)
                                }
                                -1 -> {
                                        // Unknown name, skip it.
                                        reader.skipName()
                                        // Skipping both the name and its value keeps the reader on
                                        // the next key, so unknown fields such as {"extra":[1]}
                                        // are ignored.
                                        reader.skipValue()
                                }
                        }
                }
                reader.endObject()
                return FilterSideTab(
                        tabText = tabText ?: throw Util.missingProperty("tabText", "name", reader),
                        id = id ?: throw Util.missingProperty("id", "tab_id", reader)
                        )
        }

        /**
         * A null tab is rejected here rather than written as JSON null.
         */
        override fun toJson(writer: JsonWriter, value_: FilterSideTab?) {
                if (value_ == null) {
                        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
                }
                writer.beginObject()
                writer.name("name")
                stringAdapter.toJson(writer, value_.tabText)
                writer.name("tab_id")
                stringAdapter.toJson(writer, value_.id)
                writer.endObject()
        }

        /**
         * The capacity 35 is the length of "GeneratedJsonAdapter(FilterSideTab)": 21 + 13 + 1
         * characters.
         */
        override fun toString(): String = buildString(35) {
                append("GeneratedJsonAdapter(").append("FilterSideTab").append(')')
        }
}
