/*
 * Maps AgencyProjectConfig to and from a JSON object holding two nested notes, service_description
 * and charging_description. One shared AgencyProjectNote adapter handles both. fromJson accepts
 * the keys in any order, skips others, and requires both notes to be present and non-null. toJson
 * writes them in the same order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AgencyProjectConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AgencyProjectConfig>() {
    /**
     * Position 0 fills service and position 1 fills fee in fromJson's when.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("service_description", "charging_description")
    /**
     * Both fields use this single adapter. The "service" argument is only a label Moshi uses in
     * error messages.
     */
    private val noteAdapter: JsonAdapter<AgencyProjectNote> =
        moshi.adapter(AgencyProjectNote::class.java, emptySet(), "service")
    override fun fromJson(reader: JsonReader): AgencyProjectConfig {
        var service: AgencyProjectNote? = null
        var fee: AgencyProjectNote? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    service = noteAdapter.fromJson(reader)
                    if (service == null) {
                        // Error messages give the Kotlin name first and the JSON key second.
                        throw Util.unexpectedNull("service", "service_description", reader)
                    }
                }

                1 -> {
                    fee = noteAdapter.fromJson(reader)
                    if (fee == null) {
                        // fee comes from the "charging_description" key.
                        throw Util.unexpectedNull("fee", "charging_description", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Reached when a key never appeared; an explicit null was already rejected inside the
        // loop.
        if (service == null) {
            throw Util.missingProperty("service", "service_description", reader)
        }
        if (fee == null) {
            throw Util.missingProperty("fee", "charging_description", reader)
        }
        return AgencyProjectConfig(
            service = service,
            fee = fee,
        )
    }

    /**
     * Writes the two notes under the same keys fromJson reads. A null value_ is rejected; use
     * nullSafe() for nullable output.
     */
    override fun toJson(writer: JsonWriter, value_: AgencyProjectConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("service_description")
        noteAdapter.toJson(writer, value_.service)
        writer.name("charging_description")
        noteAdapter.toJson(writer, value_.fee)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(AgencyProjectConfig)"
    }
}
