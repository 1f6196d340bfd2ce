/*
 * Reads and writes FixedAmountForUpload as a JSON object with the keys id, content and amount.
 * fromJson collects each recognised field into a nullable local and skips unknown names. After the
 * object closes it requires content and amount to have appeared, and it leaves id null when that
 * key is absent. No field has a default, so the object is built directly, with no bitmask or
 * reflection.
 */
package com.netease.huajia.product_listing.model

import com.netease.huajia.products.model.PremiumService
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class FixedAmountForUploadJsonAdapter(moshi: Moshi) : JsonAdapter<FixedAmountForUpload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "content", "amount")

    /**
     * The ID adapter's result is taken as it is, so an explicit null and a missing id both give a
     * null id.
     */
    private val idAdapter: JsonAdapter<PremiumService.AddedAmountItem.ID?> = moshi.adapter<PremiumService.AddedAmountItem.ID?>(PremiumService.AddedAmountItem.ID::class.java, emptySet(), "id")

    private val contentAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "content")

    private val amountCentsAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType!!, emptySet(), "amountCents")

    override fun fromJson(reader: JsonReader): FixedAmountForUpload {
        var id: PremiumService.AddedAmountItem.ID? = null
        var content: String? = null
        // Boxed so that null can mean amount was never seen, which missingProperty reports below.
        var amountCents: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = idAdapter.fromJson(reader)
                1 -> content = contentAdapter.fromJson(reader) ?:
                        throw unexpectedNull("content", "content", reader)
                // A JSON null for amount throws here instead of becoming zero.
                2 -> amountCents = amountCentsAdapter.fromJson(reader) ?:
                        throw unexpectedNull("amountCents", "amount", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return FixedAmountForUpload(
            id = id,
            content = content ?: throw missingProperty("content", "content", reader),
            amountCents = amountCents ?: throw missingProperty("amountCents", "amount", reader)
        )
    }

    /**
     * Throws on a null value instead of writing JSON null, then emits id, content and amount in
     * that order.
     */
    override fun toJson(writer: JsonWriter, value_: FixedAmountForUpload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("content")
        contentAdapter.toJson(writer, value_.content)
        writer.name("amount")
        amountCentsAdapter.toJson(writer, value_.amountCents)
        writer.endObject()
    }

    /**
     * A capacity of 42 is the exact length of GeneratedJsonAdapter(FixedAmountForUpload).
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("FixedAmountForUpload").append(')')
    }
}
