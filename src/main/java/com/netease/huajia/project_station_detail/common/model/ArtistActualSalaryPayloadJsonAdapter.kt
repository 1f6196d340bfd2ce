/*
 * Reads and writes ArtistActualSalaryPayload by hand with Moshi's streaming API, matching the four
 * JSON keys through a prebuilt Options table. fromJson collects each field into a local, so keys
 * that never appear stay null, then builds the payload once the object closes. toJson writes all
 * four keys in a fixed order and hands each value to a boxed-type adapter, so nulls come out as
 * JSON null.
 */
package com.netease.huajia.project_station_detail.common.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ArtistActualSalaryPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<ArtistActualSalaryPayload>() {
    /**
     * This order fixes the indices that selectName returns in fromJson: 0 is real_result_price and
     * 3 is tip.
     */
    private val options = JsonReader.Options.of(
        "real_result_price",
        "artist_pay_rate",
        "max_artist_pay_rate",
        "tip",
    )

    /**
     * Boxed Long type so the adapter can read and write null instead of failing on it.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "actualSalaryCents")
    /**
     * One adapter serves both rate fields.
     */
    private val doubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "serviceFeeRate")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "serviceFeeTip")

    override fun fromJson(reader: JsonReader): ArtistActualSalaryPayload {
        var actualSalaryCents: Long? = null
        var serviceFeeRate: Double? = null
        var maxServiceFeeRate: Double? = null
        var serviceFeeTip: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> actualSalaryCents = longAdapter.fromJson(reader)
                1 -> serviceFeeRate = doubleAdapter.fromJson(reader)
                2 -> maxServiceFeeRate = doubleAdapter.fromJson(reader)
                3 -> serviceFeeTip = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are skipped along with their values, so extra fields in the
                    // JSON don't break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ArtistActualSalaryPayload(
            actualSalaryCents = actualSalaryCents,
            serviceFeeRate = serviceFeeRate,
            maxServiceFeeRate = maxServiceFeeRate,
            serviceFeeTip = serviceFeeTip,
        )
    }

    override fun toJson(writer: JsonWriter, value: ArtistActualSalaryPayload?) {
        if (value == null) {
            // Only the payload itself is rejected when null; wrapping the adapter with nullSafe()
            // is needed to write a null payload.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("real_result_price")
        longAdapter.toJson(writer, value.actualSalaryCents)
        writer.name("artist_pay_rate")
        doubleAdapter.toJson(writer, value.serviceFeeRate)
        writer.name("max_artist_pay_rate")
        doubleAdapter.toJson(writer, value.maxServiceFeeRate)
        writer.name("tip")
        stringAdapter.toJson(writer, value.serviceFeeTip)
        writer.endObject()
    }

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("ArtistActualSalaryPayload").append(')')
    }
}
