/*
 * Converts HeatingCouponsPayload to and from JSON, mapping ticket_list to coupons and extras to
 * extra. fromJson walks the object's keys once. It decodes the coupon list with a List<Coupon>
 * adapter and the extras block with the Extras adapter obtained from Moshi, then builds the
 * payload. ticket_list is mandatory, while extras may be missing or null.
 */
package com.netease.huajia.product_management.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

import com.netease.huajia.coupon.model.Coupon

class HeatingCouponsPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<HeatingCouponsPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("ticket_list", "extras")

    private val couponsAdapter: JsonAdapter<List<Coupon>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Coupon::class.java),
            emptySet(),
            "coupons",
        )

    private val extraAdapter: JsonAdapter<HeatingCouponsPayload.Extras?> =
        moshi.adapter(
            HeatingCouponsPayload.Extras::class.java,
            emptySet(),
            "extra",
        )

    override fun fromJson(reader: JsonReader): HeatingCouponsPayload {
        reader.beginObject()

        var coupons: List<Coupon>? = null
        var extra: HeatingCouponsPayload.Extras? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null ticket_list is rejected here with a JsonDataException
                    // naming both the property and the JSON key.
                    coupons =
                        couponsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "coupons",
                            "ticket_list",
                            reader,
                        )
                }

                1 -> {
                    extra = extraAdapter.fromJson(reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A key that never appeared leaves coupons null, so a missing ticket_list also fails, with
        // a different message; a repeated key keeps its last value.
        return HeatingCouponsPayload(
            coupons = coupons ?: throw Util.missingProperty("coupons", "ticket_list", reader),
            extra = extra,
        )
    }

    /**
     * Both keys are always written, extras included even when it is null.
     */
    override fun toJson(writer: JsonWriter, value_: HeatingCouponsPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ticket_list")
        couponsAdapter.toJson(writer, value_.coupons)
        writer.name("extras")
        extraAdapter.toJson(writer, value_.extra)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(HeatingCouponsPayload)"
}
