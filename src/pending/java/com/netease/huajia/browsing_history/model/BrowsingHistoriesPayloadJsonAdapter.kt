/*
 * Converts between BrowsingHistoriesPayload and a JSON object whose only recognized key is
 * goods_list. fromJson walks the object's names and hands the goods_list value to a List<History>
 * adapter obtained from Moshi. It skips every other name along with its value, and builds the
 * payload only after endObject. If goods_list is absent or explicitly null, fromJson throws a
 * Moshi exception instead of producing an empty list. toJson writes that single key and rejects a
 * null payload.
 */
package com.netease.huajia.browsing_history.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

class BrowsingHistoriesPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<BrowsingHistoriesPayload>() {
    private val options:
            JsonReader.Options = JsonReader.Options.of("goods_list")

    /**
     * Resolved once when the adapter is built, so every element goes through whichever History
     * adapter this Moshi instance supplies.
     */
    private val historiesAdapter: JsonAdapter<List<History>>
            = moshi.adapter(Types.newParameterizedType(List::class.java, History::class.java), emptySet(),
            "histories")

    override fun toString(): String {
        return buildString(46) {
            append("GeneratedJsonAdapter(").append("BrowsingHistoriesPayload").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): BrowsingHistoriesPayload {
        var histories: List<History>? = null
        reader.beginObject()
        while(reader.hasNext()) {
            // selectName gives 0 for goods_list and -1 for any other name; if goods_list appears
            // twice, the later value replaces the earlier one.
            when(reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    histories = historiesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("histories",
                            "goods_list", reader)
                }
            }
        }
        reader.endObject()
        return BrowsingHistoriesPayload(
                histories = histories ?: throw Util.missingProperty("histories", "goods_list",
                reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BrowsingHistoriesPayload?) {
        if(value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("goods_list")
        historiesAdapter.toJson(writer, value_.histories)
        writer.endObject()
    }
}
