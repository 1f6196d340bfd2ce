/*
 * Converts Agreement objects to and from a JSON object with six optional string keys, one per
 * property, using a single shared nullable String adapter for all of them. Reading fills only the
 * keys it finds, leaves absent or null keys as null and ignores unknown keys, so partial JSON
 * still yields an Agreement. Writing emits all six keys in the same order as the options table,
 * whatever their values.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AgreementJsonAdapter(moshi: Moshi) : JsonAdapter<Agreement>() {
    /**
     * Indexes 0 to 5 here are the branch numbers in fromJson; "agency_contract", for instance, is
     * the fourth name and is handled by branch 3.
     */
    val options: JsonReader.Options = JsonReader.Options.of("service", "privacy",
        "confidentiality", "agency_contract", "service_cooperation", "manhuawu")

    /**
     * Created with "service" but reused for every property, since all six have the same nullable
     * String type.
     */
    val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "service")

    override fun fromJson(reader: JsonReader): Agreement {
        var service: String? = null
        var privacy: String? = null
        var confidentiality: String? = null
        var agencyContract: String? = null
        var serviceCooperation: String? = null
        var manhuawu: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                0 -> service = nullableStringAdapter.fromJson(reader)
                1 -> privacy = nullableStringAdapter.fromJson(reader)
                2 -> confidentiality = nullableStringAdapter.fromJson(reader)
                3 -> agencyContract = nullableStringAdapter.fromJson(reader)
                4 -> serviceCooperation = nullableStringAdapter.fromJson(reader)
                5 -> manhuawu = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // -1 means the name matched nothing in the table and was left unread, so both
                    // the name and its value are consumed here.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Agreement(
            service = service,
            privacy = privacy,
            confidentiality = confidentiality,
            agencyContract = agencyContract,
            serviceCooperation = serviceCooperation,
            manhuawu = manhuawu
        )
    }

    /**
     * A null Agreement is rejected; only the property values inside it may be null.
     */
    override fun toJson(writer: JsonWriter, value: Agreement?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("service")
        nullableStringAdapter.toJson(writer, value.service)
        writer.name("privacy")
        nullableStringAdapter.toJson(writer, value.privacy)
        writer.name("confidentiality")
        nullableStringAdapter.toJson(writer, value.confidentiality)
        writer.name("agency_contract")
        nullableStringAdapter.toJson(writer, value.agencyContract)
        writer.name("service_cooperation")
        nullableStringAdapter.toJson(writer, value.serviceCooperation)
        writer.name("manhuawu")
        nullableStringAdapter.toJson(writer, value.manhuawu)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Agreement)"
}
