package com.netease.huajia.negotiation.model

import Xt.h_2
import Xt.k_2
import Xt.q_2
import Xt.t_2
import status.NegotiationStatus

class PriceDetailsJsonAdapter(
    moshi: t_2,
) : h_2<PriceDetails>() {
    private val options: k_2.b_2 = k_2.b_2.a("status")

    private val statusAdapter: h_2<NegotiationStatus?> =
        moshi.f<NegotiationStatus?>(NegotiationStatus::class.java, emptySet(), "status")

    /**
     * A missing "status" key leaves status null; how unknown enum names are handled depends on the
     * enum adapter.
     */
    override fun b(reader: k_2): PriceDetails {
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
        writer: q_2,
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
