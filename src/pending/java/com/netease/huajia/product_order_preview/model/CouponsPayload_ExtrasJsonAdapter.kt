/*
 * Maps CouponsPayload.Extras to and from a JSON object whose only known key, coupon, holds a
 * nested prompt object. The CouponPrompt adapter obtained from Moshi decodes the prompt, so nested
 * parsing follows that adapter's rules. An absent coupon key leaves couponPrompt null.
 */
package com.netease.huajia.product_order_preview.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CouponsPayload_ExtrasJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CouponsPayload.Extras>() {
    private val options: JsonReader.Options = JsonReader.Options.of("coupon")

    private val couponPromptAdapter: JsonAdapter<CouponsPayload.CouponPrompt> =
        moshi.adapter(CouponsPayload.CouponPrompt::class.java, emptySet(), "couponPrompt")

    override fun fromJson(reader: JsonReader): CouponsPayload.Extras {
        reader.beginObject()
        var couponPrompt: CouponsPayload.CouponPrompt? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The wire key coupon fills the couponPrompt property. Any other key is skipped
                // along with its value.
                0 -> couponPrompt = couponPromptAdapter.fromJson(reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CouponsPayload.Extras(couponPrompt = couponPrompt)
    }

    override fun toJson(
        writer: JsonWriter,
        value: CouponsPayload.Extras?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("coupon")
        couponPromptAdapter.toJson(writer, value.couponPrompt)
        writer.endObject()
    }

    override fun toString(): String {
        // 43 is the exact length of GeneratedJsonAdapter(CouponsPayload.Extras): 21 + 21 + 1
        // characters.
        return buildString(43) {
            append("GeneratedJsonAdapter(").append("CouponsPayload.Extras").append(')')
        }
    }
}
