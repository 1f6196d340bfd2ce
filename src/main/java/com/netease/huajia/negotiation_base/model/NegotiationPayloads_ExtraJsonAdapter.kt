/*
 * Reads and writes NegotiationPayloads.Extra as a JSON object with four string keys, using one
 * shared String delegate for all of them. fromJson collects the known keys into locals and skips
 * any others, then builds the Extra. toJson writes the four keys back in a fixed order. Key
 * strings are kept in options and in toJson, matching the @Json names on Extra.
 */
package com.netease.huajia.negotiation_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class NegotiationPayloads_ExtraJsonAdapter(moshi: Moshi) :
    JsonAdapter<NegotiationPayloads.Extra>() {

    /**
     * Indexes 0 to 3 map in turn to msg, privilegeCouponName, bigAmountServiceFeeDesc and
     * bigAmountServiceFeeTip in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("msg", "privilege_name", "fee_tag", "fee_tag_desc")
    /**
     * A single delegate decodes all four keys, although it was requested under the name "msg".
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "msg"
    )
    /**
     * A missing key leaves its local null, so the matching Extra property is null; a repeated key
     * keeps the last value.
     */
    override fun fromJson(reader: JsonReader): NegotiationPayloads.Extra {
        reader.beginObject()
        var msg: String? = null
        var privilegeName: String? = null
        var bigAmountServiceFeeDesc: String? = null
        var bigAmountServiceFeeTip: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()

                    reader.skipValue()
                }

                // privilegeName is the local for the JSON key "privilege_name" and feeds the
                // property privilegeCouponName.
                0 -> msg = stringAdapter.fromJson(reader)
                1 -> privilegeName = stringAdapter.fromJson(reader)
                2 -> bigAmountServiceFeeDesc = stringAdapter.fromJson(reader)
                3 -> bigAmountServiceFeeTip = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return NegotiationPayloads.Extra(
            msg = msg,
            privilegeCouponName = privilegeName,
            bigAmountServiceFeeDesc = bigAmountServiceFeeDesc,
            bigAmountServiceFeeTip = bigAmountServiceFeeTip
        )
    }

    /**
     * A null value throws rather than writing JSON null, as in the outer adapter.
     */
    override fun toJson(writer: JsonWriter, value_: NegotiationPayloads.Extra?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("msg")
        stringAdapter.toJson(writer, value_.msg)
        writer.name("privilege_name")
        stringAdapter.toJson(writer, value_.privilegeCouponName)
        writer.name("fee_tag")
        stringAdapter.toJson(writer, value_.bigAmountServiceFeeDesc)
        writer.name("fee_tag_desc")
        stringAdapter.toJson(writer, value_.bigAmountServiceFeeTip)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "NegotiationPayloads.Extra" + ")"
    }
}
