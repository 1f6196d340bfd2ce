/*
 * Converts the goods_detail_rec object to and from ProductBlockReasonsPayload. A single list
 * adapter does all the element work, delegating each element to whatever adapter Moshi supplies
 * for ProductBlockReason. This class only walks the outer object and ignores any other keys.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProductBlockReasonsPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductBlockReasonsPayload>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "goods_detail_rec",
        )

    /**
     * Types.newParameterizedType keeps the element type, which List::class.java alone would lose
     * to erasure.
     */
    private val reasonsAdapter: JsonAdapter<List<ProductBlockReason>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ProductBlockReason::class.java,
            ),
            emptySet(),
            "reasons",
        )

    override fun fromJson(reader: JsonReader): ProductBlockReasonsPayload {
        var reasons: List<ProductBlockReason>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An empty array is accepted and yields an empty list. Only a JSON null or an
                    // absent key is an error, reported with the Kotlin name reasons and the JSON
                    // name goods_detail_rec.
                    reasons = reasonsAdapter.fromJson(reader)
                    if (reasons == null) {
                        throw Util.unexpectedNull(
                            "reasons",
                            "goods_detail_rec",
                            reader,
                        )
                    }
                }
            }
        }
        reader.endObject()
        return ProductBlockReasonsPayload(
            reasons =
                reasons ?: throw Util.missingProperty(
                    "reasons",
                    "goods_detail_rec",
                    reader,
                ),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: ProductBlockReasonsPayload?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("goods_detail_rec")
        reasonsAdapter.toJson(writer, value.reasons)
        writer.endObject()
    }

    /**
     * 48 is the exact length: 21 for the prefix, 26 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String =
        buildString(48) {
            append("GeneratedJsonAdapter(")
            append("ProductBlockReasonsPayload")
            append(')')
        }
}
