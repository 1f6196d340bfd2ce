/*
 * Converts CommissionMsgData to and from JSON, delegating the nested commission object to an
 * adapter obtained from the supplied Moshi instance. fromJson reads one object, keeps only the
 * commission key, and skips any other key with its value. Because commission has no default, no
 * mask or reflective constructor is needed, and both a missing key and a null value fail. toJson
 * always writes exactly one commission key.
 */
package com.netease.huajia.ui.chat.custommsg.model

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
        moshi.adapter(
            CommissionMsgData.Commission::class.java,
            emptySet(), "commission"
        )

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("CommissionMsgData").append(')')
    }

    override fun fromJson(reader: JsonReader): CommissionMsgData {
        var commission: CommissionMsgData.Commission? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null throws at once, naming both the Kotlin property and the JSON
                    // key.
                    commission = commissionAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("commission", "commission", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Reached with null only when the key never appeared; missingProperty reports it together
        // with the reader's path.
        return CommissionMsgData(
            commission = commission ?: throw Util.missingProperty("commission", "commission", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: CommissionMsgData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("commission")
        commissionAdapter.toJson(writer, value.commission)
        writer.endObject()
    }
}
