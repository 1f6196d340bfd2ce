/*
 * Converts OrderReviewDetailPayload to and from a JSON object whose only known key is
 * evaluation_list, handing the list itself to a Moshi adapter for List<OrderReview>. Reading walks
 * every key and skips the unknown ones. It builds the payload only after the object closes, and it
 * fails if the key was absent or held null.
 */
package com.netease.huajia.order_review.model

import com.netease.huajia.orders_base.model.credibility.OrderReview
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("unused")
class OrderReviewDetailPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<OrderReviewDetailPayload>() {

    /**
     * A name's position here is the index that selectName returns, so branch 0 in fromJson means
     * evaluation_list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("evaluation_list")

    private val reviewsAdapter: JsonAdapter<List<OrderReview>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, OrderReview::class.java),
            emptySet(), "reviews")

    override fun fromJson(reader: JsonReader): OrderReviewDetailPayload {
        var reviews: List<OrderReview>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> reviews = reviewsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reviews",
                    "evaluation_list", reader)
                -1 -> {
                    // Unknown keys come back as -1; both the name and its value are skipped so the
                    // reader lands on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A null here means evaluation_list never appeared, because an explicit JSON null already
        // failed inside the loop.
        return OrderReviewDetailPayload(reviews
            ?: throw Util.missingProperty("reviews", "evaluation_list", reader))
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

    /**
     * Capacity 46 is the exact result length: 21 characters of prefix, 24 of the class name and 1
     * closing parenthesis.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("OrderReviewDetailPayload").append(')')
    }
}
