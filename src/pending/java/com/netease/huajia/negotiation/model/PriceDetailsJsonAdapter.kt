package com.netease.huajia.negotiation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import status.NegotiationStatus

class PriceDetailsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PriceDetails>() {
    private val options: JsonReader.Options = JsonReader.Options.a("status")

    private val statusAdapter: JsonAdapter<NegotiationStatus?> =
        moshi.f<NegotiationStatus?>(NegotiationStatus::class.java, emptySet(), "status")

    /**
     * A missing "status" key leaves status null; how unknown enum names are handled depends on the
     * enum adapter.
     */
    override fun b(reader: JsonReader): PriceDetails {
        var status: NegotiationStatus? = null

        reader.v()
        while (reader.n()) {
            when (reader.h0(options)) {
                0 -> status = statusAdapter.b(reader)
                -1 -> {
                    reader.k0()
                    reader.F()
                }
            }
        }
        reader.x()
        return PriceDetails(
            status = status,
        )
    }

    override fun i(
        writer: JsonWriter,
        value_: PriceDetails?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.l()
        writer.L("status")
        statusAdapter.i(writer, value_.status)
        writer.y()
    }

    override fun toString(): String =
        buildString(34) {
            append("GeneratedJsonAdapter(").append("PriceDetails").append(')')
        }
}
