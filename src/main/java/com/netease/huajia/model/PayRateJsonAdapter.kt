/*
 * Converts PayRate to and from JSON with one Double adapter for all three rates, translating the
 * JSON key common to the property business and back. fromJson collects personal, common and agency
 * in any order and ignores other keys. It constructs PayRate once all three are known.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PayRateJsonAdapter(moshi: Moshi) : JsonAdapter<PayRate>() {
    private val options: JsonReader.Options = JsonReader.Options.of("personal", "common", "agency")
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
        "personal")

    override fun toString(): String = buildString(29) { append("GeneratedJsonAdapter(").append("PayRate").append(')') }

    /**
     * All three keys are required: an absent or null value raises JsonDataException naming both
     * the property and the JSON key, e.g. business and common. Numbers are read as doubles, so an
     * integer such as 5 yields 5.0.
     */
    override fun fromJson(reader: JsonReader): PayRate {
        var personal: Double? = null
        var business: Double? = null
        var agency: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> personal = doubleAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("personal", "personal", reader)
                1 -> business = doubleAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("business", "common", reader)
                2 -> agency = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("agency",
                    "agency", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PayRate(
            personal = personal ?: throw Util.missingProperty("personal", "personal", reader),
            business = business ?: throw Util.missingProperty("business", "common", reader),
            agency = agency ?: throw Util.missingProperty("agency", "agency", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PayRate?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("personal")
        doubleAdapter.toJson(writer, value_.personal)
        // The property business goes out under common, the same key fromJson reads it from.
        writer.name("common")
        doubleAdapter.toJson(writer, value_.business)
        writer.name("agency")
        doubleAdapter.toJson(writer, value_.agency)
        writer.endObject()
    }
}
