/*
 * Converts ObdaRenInfoPayloads to and from a JSON object with one optional key, donate_list, whose
 * elements go to the adapter Moshi resolves for ObdaRenInfo lists. Unlike the other payload
 * adapters here, it makes no null or missing check. An absent donate_list and an explicit null
 * both leave obdaRenInfoList as null.
 */
package com.netease.huajia.order_donate_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ObdaRenInfoPayloadsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ObdaRenInfoPayloads>() {
    private val options: JsonReader.Options = JsonReader.Options.of("donate_list")

    private val obdaRenInfoListAdapter: JsonAdapter<List<ObdaRenInfoPayloads.ObdaRenInfo>?>
            =
        moshi.adapter(Types.newParameterizedType(List::class.java,
                ObdaRenInfoPayloads.ObdaRenInfo::class.java), emptySet(),
                "obdaRenInfoList")

    override fun toString(): String = buildString(46) {
            append("GeneratedJsonAdapter(").append("ObdaRenInfoPayloads").append(')') }

    override fun fromJson(reader: JsonReader): ObdaRenInfoPayloads {
        var obdaRenInfoList: List<ObdaRenInfoPayloads.ObdaRenInfo>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Whatever the list adapter returns, null included, is stored as is; if
                // donate_list repeats, the last value wins.
                0 -> obdaRenInfoList = obdaRenInfoListAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ObdaRenInfoPayloads(
            obdaRenInfoList = obdaRenInfoList
        )
    }

    override fun toJson(writer: JsonWriter, value: ObdaRenInfoPayloads?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // donate_list is always written, even when obdaRenInfoList is null, and that null is
        // handed to the list adapter.
        writer.name("donate_list")
        obdaRenInfoListAdapter.toJson(writer, value.obdaRenInfoList)
        writer.endObject()
    }
}
