/*
 * Converts EPayH5Element to and from a JSON object keyed pay_url, app_params and sign. fromJson
 * walks the object once, stores each known key in a local and skips unknown keys. It builds the
 * element only after endObject, so a missing pay_url fails only once the whole object has been
 * consumed. toJson writes the three keys in a fixed order.
 */
package com.netease.huajia.orders_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EPayH5ElementJsonAdapter(moshi: Moshi) : JsonAdapter<EPayH5Element>() {
    /**
     * selectName returns the position of a name in this list, so the order here must match the 0,
     * 1 and 2 branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("pay_url", "app_params", "sign")

    private val payUrlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "payUrl")

    /**
     * Also used for sign, since both fields are nullable strings.
     */
    private val appParamsAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "appParams")

    public override fun fromJson(reader: JsonReader): EPayH5Element {
        reader.beginObject()
        var payUrl: String? = null
        var appParams: String? = null
        var sign: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for pay_url fails here, while an absent key fails later,
                // when the element is constructed.
                0 -> payUrl = payUrlAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payUrl",
                    "pay_url", reader)

                1 -> appParams = appParamsAdapter.fromJson(reader)

                2 -> sign = appParamsAdapter.fromJson(reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return EPayH5Element(
            payUrl = payUrl ?: throw Util.missingProperty("payUrl", "pay_url", reader),
            appParams = appParams,
            sign = sign,
        )
    }

    public override fun toJson(writer: JsonWriter, value: EPayH5Element?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pay_url")
        payUrlAdapter.toJson(writer, value.payUrl)
        writer.name("app_params")
        appParamsAdapter.toJson(writer, value.appParams)
        writer.name("sign")
        appParamsAdapter.toJson(writer, value.sign)
        writer.endObject()
    }

    /**
     * The capacity 35 matches the result's length: a 21-character prefix, the 13-character type
     * name and a closing parenthesis.
     */
    public override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("EPayH5Element").append(')')
    }
}
