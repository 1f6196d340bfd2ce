/*
 * Reads a JSON object with the keys app_params and sign into an EPayBalanceElement and writes it
 * back under the same two keys. Both values are required: a JSON null fails as soon as its key is
 * read, an absent key fails after the object ends, and unknown keys are skipped.
 */
package com.netease.huajia.orders_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EPayBalanceElementJsonAdapter(moshi:Moshi):JsonAdapter<EPayBalanceElement>(){
    private val ePayBalanceElementPayloadsOption: JsonReader.Options = JsonReader.Options.of("app_params", "sign")

    /**
     * One String adapter serves both fields, since app_params and sign are both non-null strings.
     */
    private val appParamsAdapter=moshi.adapter<String>(String::class.java,
        emptySet(),"appParams")

    override fun fromJson(reader: JsonReader): EPayBalanceElement {
        var appParamsValue :String? = null
        var signValue : String? = null
        reader.beginObject()
        while (reader.hasNext()){
            when(reader.selectName(ePayBalanceElementPayloadsOption)){
                0 -> appParamsValue = appParamsAdapter.fromJson(reader)?:throw Util.unexpectedNull("appParams",
                    "app_params", reader)
                1-> signValue = appParamsAdapter.fromJson(reader)?:throw Util.unexpectedNull("sign",
                    "sign", reader)
                -1->{
                    // Unknown names come back as -1 and are skipped together with their values; no
                    // else branch is needed because this when is a statement.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"sign":"x"} arrives here with appParamsValue still null and throws
        // missingProperty for app_params.
        return EPayBalanceElement(
           appParams = appParamsValue ?:throw Util.missingProperty("appParams",
            "app_params", reader) ,
            sign =signValue ?: throw Util.missingProperty("sign",
                "sign", reader))


    }

    override fun toJson(writer: JsonWriter, value: EPayBalanceElement?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("app_params")
        appParamsAdapter.toJson(writer,value.appParams)
        writer.name("sign")
        appParamsAdapter.toJson(writer,value.sign)
        writer.endObject()
    }

    override fun toString(): String = StringBuilder(40).append("GeneratedJsonAdapter(")
        .append("EPayBalanceElement").append(')').toString()

}
