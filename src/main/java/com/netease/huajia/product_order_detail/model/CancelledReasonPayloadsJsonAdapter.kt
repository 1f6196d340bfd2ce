/*
 * Converts CancelledReasonPayloads to and from JSON with Moshi, where all three lists are required
 * and none may be null. One shared list adapter handles every field. fromJson maps each key
 * through the options table into a local, then checks all three after the object closes, while
 * toJson always writes the keys in the fixed order buyer_cancel, buyer_close, artist_reject.
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CancelledReasonPayloadsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CancelledReasonPayloads>() {
    private val options: JsonReader.Options = JsonReader.Options.of("buyer_cancel", "buyer_close", "artist_reject")

    /**
     * Reused for all three fields since they share the element type; the buyerCancel name passed
     * here is only the label Moshi uses for this lookup.
     */
    private val listAdapter: JsonAdapter<List<CancelledReason>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, CancelledReason::class.java),
            emptySet(),
            "buyerCancel",
        )

    override fun fromJson(reader: JsonReader): CancelledReasonPayloads {
        var buyerCancel: List<CancelledReason>? = null
        var buyerClose: List<CancelledReason>? = null
        var artistReject: List<CancelledReason>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // The index follows the options order: 0 buyer_cancel, 1 buyer_close, 2 artist_reject,
            // and -1 for any other key.
            when (reader.selectName(options)) {
                0 ->
                    buyerCancel =
                        listAdapter.fromJson(
                            reader,
                        ) ?: throw Util.unexpectedNull("buyerCancel", "buyer_cancel", reader)

                1 ->
                    buyerClose =
                        listAdapter.fromJson(
                            reader,
                        ) ?: throw Util.unexpectedNull("buyerClose", "buyer_close", reader)

                2 ->
                    artistReject =
                        listAdapter.fromJson(
                            reader,
                        ) ?: throw Util.unexpectedNull("artistReject", "artist_reject", reader)

                -1 -> {
                    // Skipping both name and value keeps the reader aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checks run in declaration order, so with several lists missing the error names
        // buyer_cancel first.
        return CancelledReasonPayloads(
            buyerCancel = buyerCancel ?: throw Util.missingProperty("buyerCancel", "buyer_cancel", reader),
            buyerClose = buyerClose ?: throw Util.missingProperty("buyerClose", "buyer_close", reader),
            artistReject = artistReject ?: throw Util.missingProperty("artistReject", "artist_reject", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: CancelledReasonPayloads?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("buyer_cancel")
        listAdapter.toJson(writer, value_.buyerCancel)
        writer.name("buyer_close")
        listAdapter.toJson(writer, value_.buyerClose)
        writer.name("artist_reject")
        listAdapter.toJson(writer, value_.artistReject)
        writer.endObject()
    }

    /**
     * The capacity is 45: the 21-character prefix, 23 for CancelledReasonPayloads and the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("CancelledReasonPayloads").append(')')
    }
}
