/*
 * Converts between a JSON object holding an "alipays" array and a PayAccountListResp whose
 * aliPayList it fills. Moshi supplies the adapter for List<AliPayAccount>, which parses each
 * element, so this class handles only the enclosing object. Unknown keys are skipped. An absent or
 * null "alipays" raises JsonDataException once the object is closed.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PayAccountListRespJsonAdapter(moshi: Moshi) : JsonAdapter<PayAccountListResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("alipays")

    /**
     * The Kotlin name "aliPayList" passed here differs from the JSON key "alipays" used for
     * reading and writing.
     */
    private val listOfAliPayAccountAdapter: JsonAdapter<List<AliPayAccount>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AliPayAccount::class.java),
        emptySet(), "aliPayList")

    override fun fromJson(reader: JsonReader): PayAccountListResp {
        reader.beginObject()
        var aliPayList: List<AliPayAccount>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An empty array gives an empty list, which passes both null checks.
                0 -> aliPayList = listOfAliPayAccountAdapter.fromJson(reader) ?:
                    throw JsonDataException("Non-null value 'aliPayList' was null at ${reader.path}")
            }
        }
        reader.endObject()
        return PayAccountListResp(
            aliPayList = aliPayList ?: throw JsonDataException(
                "Required property 'aliPayList' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: PayAccountListResp?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("alipays")
        listOfAliPayAccountAdapter.toJson(writer, value.aliPayList)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PayAccountListResp)"
}
