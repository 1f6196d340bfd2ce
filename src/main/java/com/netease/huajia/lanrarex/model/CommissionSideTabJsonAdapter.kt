/*
 * Maps CommissionSideTab to and from a JSON object with the keys name and tab_id, both non-null
 * strings. Unknown keys are skipped, and either key being null or missing throws.
 */
package com.netease.huajia.lanrarex.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommissionSideTabJsonAdapter(moshi: Moshi) : JsonAdapter<CommissionSideTab>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "tab_id")

    /**
     * A single String adapter serves both name and tab_id.
     */
    private val tabTextAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "tabText")

    override fun fromJson(reader: JsonReader): CommissionSideTab {
        var _reader = reader
        var tabText: String? = null
        var id: String? = null
        _reader.beginObject()
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
                // Index 0 is name and index 1 is tab_id, following the order in options. An
                // explicit null fails immediately.
                0 -> tabText = tabTextAdapter.fromJson(_reader)
                    ?: throw Util.unexpectedNull("tabText", "name", _reader)
                1 -> id = tabTextAdapter.fromJson(_reader)
                    ?: throw Util.unexpectedNull("id", "tab_id", _reader)
            }
        }
        _reader.endObject()
        // A missing key is found only here, after the whole object has been read, and the error
        // names both the property and the JSON key.
        return CommissionSideTab(
            tabText = tabText ?: throw Util.missingProperty("tabText", "name", _reader),
            id = id ?: throw Util.missingProperty("id", "tab_id", _reader))
    }


    /**
     * Always writes both keys, in the same order that options lists them.
     */
    override fun toJson(writer: JsonWriter, value_: CommissionSideTab?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        tabTextAdapter.toJson(writer, value_.tabText)
        writer.name("tab_id")
        tabTextAdapter.toJson(writer, value_.id)
        writer.endObject()
    }

    /**
     * 39 = 21 for GeneratedJsonAdapter( + 17 for CommissionSideTab + 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("CommissionSideTab").append(')')
    }
}
