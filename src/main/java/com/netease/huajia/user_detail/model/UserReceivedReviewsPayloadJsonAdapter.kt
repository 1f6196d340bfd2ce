/*
 * Reads and writes UserReceivedReviewsPayload as a JSON object with the keys "evaluation_list",
 * "extras" and "has_more". fromJson loops over the object's names, sends each matched index to the
 * adapter for that field, and skips unknown names. It builds the payload after endObject. Only
 * hasMore is checked, so reviews and extras stay null when they are missing or null. toJson writes
 * all three keys in that fixed order and passes null values through to their adapters.
 */
package com.netease.huajia.user_detail.model

import com.netease.huajia.orders_base.model.credibility.OrderReview
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class UserReceivedReviewsPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<UserReceivedReviewsPayload>() {
  /**
   * Positions here match the when branches in fromJson: 0 is reviews, 1 is extras and 2 is
   * hasMore, so reordering names would misroute values.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("evaluation_list", "extras",
      "has_more")

  private val reviewsAdapter: JsonAdapter<List<OrderReview>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, OrderReview::class.java),
      emptySet(), "reviews")

  private val extrasAdapter: JsonAdapter<UserReceivedReviewsPayload.Extras?> =
      moshi.adapter(UserReceivedReviewsPayload.Extras::class.java, emptySet(),
      "extras")

  private val hasMoreAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "hasMore")

  @Suppress("UNCHECKED_CAST")
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("UserReceivedReviewsPayload").append(')') }

  override fun fromJson(reader: JsonReader): UserReceivedReviewsPayload {
    var reviews: List<OrderReview>? = null
    var extras: UserReceivedReviewsPayload.Extras? = null
    // Boxed so that an absent "has_more" stays null and can be told apart from false.
    var hasMore: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> reviews = reviewsAdapter.fromJson(reader)
        1 -> extras = extrasAdapter.fromJson(reader)
        // A JSON null for "has_more" throws at once, and an absent key throws missingProperty when
        // the payload is built.
        2 -> hasMore = hasMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore",
            "has_more", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UserReceivedReviewsPayload(
        reviews = reviews,
        extras = extras,
        hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader)
    )
  }

  /**
   * Null input throws instead of producing JSON; wrap the adapter with nullSafe to accept it.
   */
  override fun toJson(writer: JsonWriter, value_: UserReceivedReviewsPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("evaluation_list")
    reviewsAdapter.toJson(writer, value_.reviews)
    writer.name("extras")
    extrasAdapter.toJson(writer, value_.extras)
    writer.name("has_more")
    hasMoreAdapter.toJson(writer, value_.hasMore)
    writer.endObject()
  }
}
