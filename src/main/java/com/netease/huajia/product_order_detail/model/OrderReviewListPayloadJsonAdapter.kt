/*
 * Converts OrderReviewListPayload to and from JSON by hand with Moshi's streaming reader and
 * writer. fromJson walks the object's names and decodes evaluation_list through a list adapter for
 * ProductReview. It skips every other name and throws if the list is absent or null. toJson writes
 * the single field back under the same JSON name, so a decoded payload round-trips to the same
 * key.
 */
package com.netease.huajia.product_order_detail.model

import com.netease.huajia.products.model.ProductReview

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

class OrderReviewListPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OrderReviewListPayload>() {

    /**
     * Index 0 from selectName stands for evaluation_list; the when branches in fromJson depend on
     * this position.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("evaluation_list")

    /**
     * Built once from the parameterized type List<ProductReview>, so each element goes through
     * whatever adapter this Moshi instance supplies for ProductReview; the last argument only
     * labels errors.
     */
    private val reviewedListAdapter: JsonAdapter<List<ProductReview>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ProductReview::class.java), emptySet(), "reviewedList")

    override fun fromJson(reader: JsonReader): OrderReviewListPayload {
        reader.beginObject()
        var reviewedList: List<ProductReview>? = null
        while (reader.hasNext()) {
            // selectName returns -1 for any name not in options; such names and their values are
            // skipped, so extra server fields are tolerated.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit JSON null throws here, naming both the property and the JSON key; a
                // repeated key simply overwrites the earlier list.
                0 -> reviewedList = reviewedListAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("reviewedList", "evaluation_list", reader)
            }
        }
        reader.endObject()
        // If the key never appeared, reviewedList is still null at this point and missingProperty
        // is thrown instead of building the object.
        return OrderReviewListPayload(
            reviewedList = reviewedList
                ?: throw Util.missingProperty("reviewedList", "evaluation_list", reader)
        )
    }

    override fun toJson(writer: JsonWriter, payload: OrderReviewListPayload?) {
        // A null payload is rejected rather than written as JSON null; callers that need nulls
        // must wrap this adapter with nullSafe.
        if (payload == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("evaluation_list")
        reviewedListAdapter.toJson(writer, payload.reviewedList)
        writer.endObject()
    }

    override fun toString(): String {
        val result = StringBuilder(44)
        result.append("GeneratedJsonAdapter(").append("OrderReviewListPayload")
        result.append(')')
        return result.toString()
    }
}
