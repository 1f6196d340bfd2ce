/*
 * Converts CommissionProcessMsgData to and from a JSON object with the keys msg and commission.
 * The nested commission object goes to the adapter Moshi resolves for
 * CommissionProcessMsgData.Commission. Reading scans keys in any order and skips unknown ones, and
 * only the commission key is mandatory.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommissionProcessMsgDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CommissionProcessMsgData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("msg", "commission")

    /**
     * Msg is nullable, so both a missing key and a JSON null leave it null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "msg")

    private val commissionAdapter: JsonAdapter<CommissionProcessMsgData.Commission> = moshi.adapter(CommissionProcessMsgData.Commission::class.java, emptySet(), "commission")

    override fun fromJson(reader: JsonReader): CommissionProcessMsgData {
        reader.beginObject()
        var msg: String? = null
        var commission: CommissionProcessMsgData.Commission? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> msg = nullableStringAdapter.fromJson(reader)
                // Commission must be a non-null object: a null value throws here, and a missing
                // key throws after endObject.
                1 -> commission = commissionAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("commission", "commission", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (commission == null) {
            throw Util.missingProperty("commission", "commission", reader)
        }
        return CommissionProcessMsgData(
            msg = msg,
            commission = commission
        )
    }

    /**
     * Null input is rejected; to write null, callers wrap the adapter with nullSafe, as the
     * message says.
     */
    override fun toJson(writer: JsonWriter, value_: CommissionProcessMsgData?) {
        if (value_ == null) {
            throw  NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value_.msg)
        writer.name("commission")
        commissionAdapter.toJson(writer, value_.commission)
        writer.endObject()
    }

    /**
     * The capacity 46 is 21 characters for GeneratedJsonAdapter(, 24 for CommissionProcessMsgData
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("CommissionProcessMsgData").append(')')
    }
}
