/*
 * Reads and writes the single evaluation_list key for OrderReviewDetailPayload, handing the list
 * itself to a List<OrderReview> adapter from Moshi. Unlike the nullable fields of
 * OrderInterferedInfo, reviews is required. fromJson raises an error when the key is missing or
 * its value comes back null.
 */
package com.netease.huajia.orders_base.model

import com.netease.huajia.orders_base.model.credibility.OrderReview
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OrderReviewDetailPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OrderReviewDetailPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("evaluation_list")

    /**
     * Types.newParameterizedType builds the List<OrderReview> type, so Moshi returns an adapter
     * that knows the element type rather than one for a raw List.
     */
    private val reviewsAdapter: JsonAdapter<List<OrderReview>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            OrderReview::class.java), emptySet(), "reviews")

    /**
     * 46 is 21 characters for "GeneratedJsonAdapter(", plus 24 for "OrderReviewDetailPayload",
     * plus 1 for ")".
     */
    override fun toString(): String = buildString(46) {
            append("GeneratedJsonAdapter(").append("OrderReviewDetailPayload").append(')')
        }

    override fun fromJson(reader: JsonReader): OrderReviewDetailPayload {
        var reviews: List<OrderReview>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for evaluation_list fails here through
                // Util.unexpectedNull, without waiting for the loop to end.
                0 -> reviews = reviewsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reviews",
                        "evaluation_list", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If the key never appeared, reviews is still null here and the error from
        // Util.missingProperty is thrown instead.
        return OrderReviewDetailPayload(
            reviews = reviews ?: throw Util.missingProperty("reviews", "evaluation_list",
                    reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: OrderReviewDetailPayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("evaluation_list")
        reviewsAdapter.toJson(writer, value.reviews)
        writer.endObject()
    }
}
