/*
 * Converts ObdaRenInfoPayloads to and from a JSON object with the single key "donate_list". Each
 * list element is handled by the adapter Moshi resolves for ObdaRenInfo, and other keys are
 * skipped.
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ObdaRenInfoPayloadsJsonAdapter(moshi: Moshi) :
    JsonAdapter<ObdaRenInfoPayloads>() {
    private val options: JsonReader.Options = JsonReader.Options.of("donate_list")

    /**
     * Built from a parameterized List type, so Moshi supplies a collection adapter that decodes
     * each element with the ObdaRenInfo adapter.
     */
    private val listAdapter: JsonAdapter<List<ObdaRenInfoPayloads.ObdaRenInfo>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            ObdaRenInfoPayloads.ObdaRenInfo::class.java), emptySet(),
            "obdaRenInfoList")

    override fun fromJson(reader: JsonReader): ObdaRenInfoPayloads {
        var obdaRenInfoList: List<ObdaRenInfoPayloads.ObdaRenInfo>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // There is no null check: an absent key and a JSON null both leave the list null,
                // so {} decodes to ObdaRenInfoPayloads(null).
                0 -> obdaRenInfoList = listAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ObdaRenInfoPayloads(obdaRenInfoList)
    }

    override fun toJson(writer: JsonWriter, value: ObdaRenInfoPayloads?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("donate_list")
        // A null list is written as a JSON null; whether the key is kept depends on the writer's
        // serializeNulls setting.
        listAdapter.toJson(writer, value.obdaRenInfoList)
        writer.endObject()
    }

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("ObdaRenInfoPayloads").append(')')
    }
}
