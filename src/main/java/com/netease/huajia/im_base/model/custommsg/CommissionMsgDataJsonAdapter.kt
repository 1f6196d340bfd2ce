/*
 * Maps CommissionMsgData to a JSON object with a single commission key and hands the nested object
 * to the adapter Moshi supplies for CommissionMsgData.Commission.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommissionMsgDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CommissionMsgData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("commission")

    private val commissionAdapter: JsonAdapter<CommissionMsgData.Commission> =
        moshi.adapter(CommissionMsgData.Commission::class.java, emptySet(), "commission")

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("CommissionMsgData").append(')')
    }

    override fun fromJson(reader: JsonReader): CommissionMsgData {
        var commission: CommissionMsgData.Commission? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // A JSON null here raises unexpectedNull; if the key repeats, the last value wins.
                0 -> commission =
                    this.commissionAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("commission", "commission", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object without commission, such as {}, is consumed completely and then rejected with
        // missingProperty.
        return CommissionMsgData(
            commission =
                commission ?: throw Util.missingProperty("commission", "commission", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: CommissionMsgData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The nested adapter writes the inner object between these begin and end calls.
        writer.beginObject()
        writer.name("commission")
        this.commissionAdapter.toJson(writer, value_.commission)
        writer.endObject()
    }
}
