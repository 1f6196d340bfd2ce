/*
 * Converts UserReceivedReviewsPayload to and from JSON with the keys evaluation_list, extras and
 * has_more. evaluation_list goes through a List<OrderReview> adapter, extras through the adapter
 * Moshi returns for the nested Extras class, and has_more through a Boolean adapter. Unlike the
 * other two fields, has_more is required: fromJson rejects it whether it is null or missing.
 */
package com.netease.huajia.ui.info.detail.model

import com.netease.huajia.orders_base.model.credibility.OrderReview
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class UserReceivedReviewsPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserReceivedReviewsPayload>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("evaluation_list", "extras", "has_more")

    private val nullableListOfOrderReviewAdapter: JsonAdapter<List<OrderReview>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, OrderReview::class.java),
            emptySet(),
            "reviews",
        )

    private val nullableExtrasAdapter: JsonAdapter<UserReceivedReviewsPayload.Extras?> =
        moshi.adapter(
            UserReceivedReviewsPayload.Extras::class.java,
            emptySet(),
            "extras",
        )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "hasMore")

    override fun fromJson(reader: JsonReader): UserReceivedReviewsPayload {
        var reviews: List<OrderReview>? = null
        var extras: UserReceivedReviewsPayload.Extras? = null
        // hasMore stays null until its key is read, which is how fromJson tells a missing has_more
        // apart from a present one.
        var hasMore: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> reviews = nullableListOfOrderReviewAdapter.fromJson(reader)
                1 -> extras = nullableExtrasAdapter.fromJson(reader)
                // If the adapter yields null here, Util.unexpectedNull builds a JsonDataException
                // naming hasMore, has_more and the reader's path.
                2 -> hasMore = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("hasMore", "has_more", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: {"has_more":false,"cursor":"x"} gives reviews null, extras null and hasMore
        // false, because a top-level "cursor" is skipped. An empty {} fails here through
        // Util.missingProperty.
        return UserReceivedReviewsPayload(
            reviews = reviews,
            extras = extras,
            hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: UserReceivedReviewsPayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("evaluation_list")
        nullableListOfOrderReviewAdapter.toJson(writer, value.reviews)

        writer.name("extras")
        nullableExtrasAdapter.toJson(writer, value.extras)

        // has_more is always written, because hasMore cannot be null.
        writer.name("has_more")
        booleanAdapter.toJson(writer, value.hasMore)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(UserReceivedReviewsPayload)"
}
