/*
 * Converts EPaySdkConfig to and from a JSON object. fromJson gathers the two keys into locals and
 * builds the model only after the object closes. toJson writes both keys back in a fixed order.
 * Both directions share one Boolean adapter.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.io.IOException

class EPaySdkConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<EPaySdkConfig>() {
    /**
     * selectName returns the index into this list, so 0 maps to enable_bank_pay and 1 to
     * enable_bank_bind in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enable_bank_pay",
        "enable_bank_bind")

    /**
     * Requested for the boxed Boolean so its results fit the nullable fields.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "_enableBankPay")

    /**
     * Capacity 35 is the exact result length: 21 for the prefix, 13 for the class name and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("EPaySdkConfig").append(')')
    }

    @OptIn(ExperimentalStdlibApi::class)
    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): EPaySdkConfig {
        // A key missing from the JSON leaves its local null. A repeated key is read again and
        // overwrites it, so the last occurrence wins.
        var _enableBankPay: Boolean? = null
        var _enableBankBind: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> _enableBankPay = booleanAdapter.fromJson(reader)
                1 -> _enableBankBind = booleanAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return EPaySdkConfig(
            _enableBankPay = _enableBankPay,
            _enableBankBind = _enableBankBind,
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: EPaySdkConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enable_bank_pay")
        booleanAdapter.toJson(writer, value_._enableBankPay)
        writer.name("enable_bank_bind")
        booleanAdapter.toJson(writer, value_._enableBankBind)
        writer.endObject()
    }
}
